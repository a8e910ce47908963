package fr.pcsoft.wdjava.ui.utils;

import android.view.KeyEvent;

public class KeyCodeMapper {

    /** Constant for the virtual key code */
    private final static int VK_BACK = 0x08; 
    
    /** Constant for the virtual key code */
    private final static int VK_TAB = 0x09; 
    
    /** Constant for the virtual key code */
    private final static int VK_CLEAR = 0x0C; 
    
    /** Constant for the virtual key code */
    private final static int VK_SHIFT = 0x10; 
    
    /** Constant for the virtual key code */
    private final static int VK_CONTROL = 0x11; 
    
    /** Constant for the virtual key code */
    private final static int VK_MENU = 0x12; // ALT
    
    /** Constant for the virtual key code */
    private final static int VK_PAUSE = 0x13; 
    
    /** Constant for the virtual key code */
    private final static int VK_CAPITAL = 0x14; 
    
    /** Constant for the virtual key code */
    private final static int VK_ESCAPE = 0x1B; 
    
    /** Constant for the virtual key code */
    private final static int VK_SPACE = 0x20; 
    
    /** Constant for the Virtual Key code */
    private final static int VK_PRIOR = 0x21; //Page UP
	
    /** Constant for the virtual key code */
    private final static int VK_NEXT = 0x22; // Page Down
    
    /** Constant for the virtual key code */
    private final static int VK_END = 0x23; 
    
    /** Constant for the virtual key code */
    private final static int VK_HOME = 0x24; 
    
    /** Constant for the virtual key code */
    private final static int VK_LEFT = 0x25; 
    
    /** Constant for the virtual key code */
    private final static int VK_UP = 0x26; 
    
    /** Constant for the virtual key code */
    private final static int VK_RIGHT = 0x27; 
    
    /** Constant for the virtual key code */
    private final static int VK_DOWN = 0x28; 
    
    /** Constant for the virtual key code */
    private final static int VK_HELP = 0x2F;
    
    private final static int VK_0 = 0x30;
	
    /** Constant for the virtual key code */
    private final static int VK_9 = 0x39;
	
    /** Constant for the virtual key code */
    private final static int VK_A = 0x41;
	
    private final static int VK_Z = 0x5A; 
    
    /** Constant for the virtual key code */
    private final static int VK_LWIN = 0x5B; 
    
    /** Constant for the virtual key code */
    private final static int VK_RWIN = 0x5C; 
    
    /** Constant for the virtual key code */
    private final static int VK_CONTEXT_MENU = 0X5D;
    
    /** Constant for VK action */
    private final static int VK_NUMPAD0 = 0x60;
    
    /** Constant for VK action */
    private final static int VK_F1 = 0x70;
    
    /** Constant for VK action */
    private final static int VK_NUMLOCK = 0X90;
    
    /** Constant for VK action */
    private final static int VK_SCROLL = 0X91;
	
    /** Constant for the virtual key code associated with the BackQuote (`~) key */
    private final static int VK_BACK_QUOTE = 0xC0;
    
    /** Constant for the virtual key code associated with the Quote/DoubleQuote key */
    private final static int VK_QUOTE = 0xDE;
    
    /** Constant for the virtual key code associated with the Equal (=) key */
    private final static int VK_EQUALS = 0x3D;
    
    /** Constant for the virtual key code associated with the Semicolon (;) key */
    private final static int VK_SEMICOLON = 0x3B;
    
    private final static int VK_PRINTSCREEN = 0X2C;
	
    private final static int VK_DELETE = 0X2E;
    
    private final static int VK_INSERT = 0X2D;	
    
    // constantes de valeurs spéciales
    private final static int KEY_SPECIAL_524= 524;
    private final static int KEY_SPECIAL_521= 521;
    private final static int KEY_SPECIAL_154= 154;
    private final static int KEY_SPECIAL_155= 155;
    
    private KeyCodeMapper() {
		// Cette classe n'est pas instanciable (utilitaire static uniquement)
	}

	/**
     * Map a event keycode to a virtual key code.
     * @return the virtual key code, or 0 if the key code is not handled
     */
    public static int mapToVirtualKey(int androidVirtualKey) {

        if ((androidVirtualKey >= KeyEvent.KEYCODE_0) && (androidVirtualKey <= KeyEvent.KEYCODE_9)) {
            return (VK_0 + (androidVirtualKey - KeyEvent.KEYCODE_0));
        } else if ((androidVirtualKey >= KeyEvent.KEYCODE_A) && (androidVirtualKey <= KeyEvent.KEYCODE_Z)) {
            return (VK_A + (androidVirtualKey - KeyEvent.KEYCODE_A));
        } else if ((androidVirtualKey >= KeyEvent.KEYCODE_NUMPAD_0) && (androidVirtualKey <= KeyEvent.KEYCODE_NUMPAD_9)) { // 96 - 105
            return (VK_NUMPAD0 + (androidVirtualKey - KeyEvent.KEYCODE_NUMPAD_0));
        } else if ((androidVirtualKey >= KeyEvent.KEYCODE_F1) && (androidVirtualKey <= KeyEvent.KEYCODE_F12)) { // 112 - 123
            return (VK_F1 + (androidVirtualKey - KeyEvent.KEYCODE_F1));
        } else {
            int curResult = 0;
            switch (androidVirtualKey) {
                case KeyEvent.KEYCODE_DEL:
                    curResult = VK_BACK;
                    break;
                case KeyEvent.KEYCODE_TAB:
                    curResult = VK_TAB;
                    break;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    curResult = VK_SHIFT;
                    break;
                case KeyEvent.KEYCODE_ALT_LEFT:
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    curResult = VK_MENU;
                    break;
                case KeyEvent.KEYCODE_CTRL_LEFT:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    curResult = VK_CONTROL;
                    break;
                case KeyEvent.KEYCODE_BREAK:
                    curResult = VK_PAUSE;
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
            	curResult = VK_ESCAPE;
            	break;
                case KeyEvent.KEYCODE_SPACE:
                    curResult = VK_SPACE;
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    curResult = VK_PRIOR;
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    curResult = VK_NEXT;
                    break;                
                case KeyEvent.KEYCODE_ENTER:
                    curResult = '\r';
                    break;                
                case KeyEvent.KEYCODE_MOVE_END:
                    curResult = VK_END;
                    break;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    curResult = VK_HOME;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    curResult = VK_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    curResult = VK_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    curResult = VK_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    curResult = VK_DOWN;
                    break;                
                case KeyEvent.KEYCODE_META_LEFT:
                case KeyEvent.KEYCODE_META_RIGHT:
                    curResult = KEY_SPECIAL_524;
                    break;
                case KeyEvent.KEYCODE_SYSRQ:
                    curResult = KEY_SPECIAL_154;
                    break;
                case KeyEvent.KEYCODE_INSERT:
                    curResult = -1;
                    break;
                case KeyEvent.KEYCODE_COMMA:
			curResult = ',';
			break;
                case KeyEvent.KEYCODE_PERIOD:
			curResult = '.';
			break;
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    curResult = VK_DELETE;
                    break;
                case KeyEvent.KEYCODE_BACKSLASH:
                    curResult = '\\';
                    break;
                case KeyEvent.KEYCODE_MINUS:
                    curResult = '-';
                    break;
                case KeyEvent.KEYCODE_EQUALS:
                    curResult = VK_EQUALS;
                    break;
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                    curResult = '[';
                    break;
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                    curResult = ']';
                    break;
                case KeyEvent.KEYCODE_SLASH:
                    curResult = '/';
                    break;
                case KeyEvent.KEYCODE_CLEAR:
                    curResult = VK_CLEAR;
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    curResult = VK_SEMICOLON;
                    break;
                case KeyEvent.KEYCODE_APOSTROPHE:
                    curResult = VK_QUOTE;
                    break;
                case KeyEvent.KEYCODE_SCROLL_LOCK:
                    curResult = VK_SCROLL;
                    break;
                case KeyEvent.KEYCODE_NUM_LOCK:
                    curResult = VK_NUMLOCK;
                    break;
                case KeyEvent.KEYCODE_CAPS_LOCK:
                    curResult = VK_CAPITAL;
                    break;	          
                case KeyEvent.KEYCODE_GRAVE:
                    curResult = VK_BACK_QUOTE;
                    break;
                default:
		    curResult = 0;		
            }
            return (curResult);
        }
    }

}

/*
 * Reads and writes plain text on the system clipboard through the text ClipboardManager, which it
 * looks up as an application system service using the key held in strings. The three public
 * methods are synchronized on the class and each fetches the manager again on every call.
 */
package fr.pcsoft.wdjava.core.utils;

import android.text.ClipboardManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;

public class ClipboardUtils {
    private static final String strings=decodeChars(toXorChars(""));

    public static final synchronized boolean setText2(WDObjet pObjetCopy) {
        ClipboardManager cpmgr=getClipboardManager();
        // The value's string form replaces the clipboard content, and the method returns true
        // whenever no exception is thrown.
        cpmgr.setText(pObjetCopy.getValeur().getString());
        return true;
    }

    public static final synchronized String getText() {
        ClipboardManager cpm = getClipboardManager();
        // An empty clipboard gives "" rather than null.
        return cpm.hasText()?cpm.getText().toString():"";
    }

    public static synchronized int getTextState() {
        // Returns 1 when the clipboard holds text and -1 otherwise.
        return getClipboardManager().hasText()?1:-1;
    }
    
    @SuppressWarnings("deprecation")
    private static final ClipboardManager getClipboardManager() {
        return (ClipboardManager)ApplicationManager.getInstance().getSystemService(strings);
    }

    private static String decodeChars(char[] pData) {
        int i=0;
        for(int ln=pData.length;ln>i;i++) {
            char c=pData[i];
            int m = i%5;
            // Each char is XORed in place with one of five keys, chosen by index mod 5, and the
            // result is interned.
            char v = (char)(c^(m==0?0x0c:(m==1?0x03:(m==2?0x23:(m==3?0x18:0x37)))));
            pData[i]=v;
        }
        return new String(pData).intern();
    }

    private static char[] toXorChars(String pTxt) {
        char[] r = pTxt.toCharArray();
        if(r.length == 1) {
            r[0]=(char)(r[0]^0x37);
        }
        return r;
    }    

}

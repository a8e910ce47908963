/*
 * Turns an Android alert-dialog button press into a message-box result. The button constant is
 * mapped to 1, 0 or 2 in the shared WDEntier4, the dialog is dismissed, and the optional
 * WDCallback then receives that same WDEntier4.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class MessageBoxClickListener implements DialogInterface.OnClickListener {
    private static final String CLOSE_TEXT = decode(toKeyChars(""));
    private final WDMsgBoxManagerImpl owner;
    /**
     * Shared with the code that built the listener, so the value set on click is visible there
     * too.
     */
    private final WDEntier4 result;
    private final WDCallback callback;

    MessageBoxClickListener(WDMsgBoxManagerImpl wdMsgBoxManagerImpl, WDEntier4 wdEntier4, WDCallback wdCallback) {
        this.owner = wdMsgBoxManagerImpl;
        this.result = wdEntier4;
        this.callback = wdCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON_POSITIVE (-1) gives 1, BUTTON_NEGATIVE (-2) gives 0 and BUTTON_NEUTRAL (-3) gives
        // 2. These are the same 1, 0 and 2 that DialogueManager.showMessage produces for message
        // type 3.
        switch (which) {
        case -3:
            this.result.setValeur(2);
            break;
        case -2:
            this.result.setValeur(0);
            break;
        case -1:
            this.result.setValeur(1);
            break;
        default:
            // Any other value leaves the result unchanged. The dialog is still dismissed and the
            // callback still runs.
            DebugAsserts.fail(CLOSE_TEXT);
        }

        dialog.dismiss();
        // The callback runs only after dismissal, so it never sees the dialog still open.
        if (this.callback != null) {
            this.callback.execute(new WDObjet[]{this.result});
        }

    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] data) {
        int length = data.length;

        // Five-position key cycle, rewriting the array in place.
        for (int i = 0; length > i; ++i) {
            int key = i % 5;
            data[i] = (char) (data[i] ^ (key == 0 ? 94 : (key == 1 ? 6 : (key == 2 ? 18 : (key == 3 ? 120 : 74)))));
        }

        return (new String(data)).intern();
    }

    private static char[] toKeyChars(String str) {
        char[] keyChar = str.toCharArray();
        if (keyChar.length == 1) {
            keyChar[0] = (char) (keyChar[0] ^ 0x4a);
        }
        return keyChar;
    }

}

/*
 * Android dialog button handler whose click simply dismisses the dialog, setting no result and
 * running no callback.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    private final WDMsgBoxManagerImpl owner;

    DismissClickListener(WDMsgBoxManagerImpl wdMsgBoxManagerImpl) {
        this.owner = wdMsgBoxManagerImpl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Android dialog button handler that dismisses the dialog first and then ends the application
 * through ApplicationManager.terminate.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    private final WDMsgBoxManagerImpl owner;

    ExitOnClickListener(WDMsgBoxManagerImpl wdMsgBoxManagerImpl) {
        this.owner = wdMsgBoxManagerImpl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ApplicationManager.getInstance().terminate(false);
    }
}

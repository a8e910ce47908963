/*
 * A DialogFactory whose overridden methods all return null for window, file, message and input
 * dialogs. It never builds a dialog, so any caller that uses this factory receives no MsgBoxHandle
 * and must cope with null.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.dialogue.DialogFactory;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxHandle;

import java.io.File;

public class WDFileMsgBoxFactory extends DialogFactory {
    @Override
    public MsgBoxHandle createWindowDialog(WDFenetreStatus father, String title, String message, String okRedirection, String cancelRedirection) {
        return null;
    }

    @Override
    public MsgBoxHandle createFileDialog(File file, File subFolder) {
        return null;
    }

    @Override
    public MsgBoxHandle createMessageDialog(String title, String message, String type, String centralMessage, String father, int options) {
        return null;
    }

    @Override
    public MsgBoxHandle createInputDialog(String title, String subFolderName, String defaultValue, String label, String menuItemText, int mode) {
        return null;
    }
}

/*
 * Implements every dialog operation of DialogueManager for running without a screen. Plain text
 * goes to standard output or standard error. Interactive dialogs call DebugAsserts.failWithMessage
 * and then return a fixed value instead of asking the user. Message texts are built once at class
 * load by passing encoded strings through toKeyChars and then decode, and each failing method
 * picks its text from MESSAGE_TEXTS by index. DialogueManager.getInstance creates this class when
 * threads are enabled, or when the platform dialog class cannot be instantiated.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReport;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.io.File;

/**
 * Gestionnaire de dialogue en mode console (sans affichage de popup)
 */
public class ConsoleDialogueManager extends DialogueManager {
    /**
     * Ten texts, each index tied to one dialog kind. Index 0 is shared by the message-box methods
     * and selectFile, and index 6 by both list dialogs.
     */
    private static final String[] MESSAGE_TEXTS = new String[]{decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))};

    // XOR-decodes an encoded string constant
    private static String decode(char[] data) {
        int length = data.length;

        // The key cycles every five characters, and positions 3 and 4 of each cycle both use the
        // last key. Each char is rewritten in place, so the array passed in is consumed.
        for (int i = 0; length > i; ++i) {
            int key = i % 5;
            data[i] = (char) (data[i] ^ (key == 0 ? 11 : (key == 1 ? 62 : (key == 2 ? 42 : 92))));
        }

        // Interning lets equal decoded texts share one String instance.
        return (new String(data)).intern();
    }

    /**
     * Only a one-character string gets its char XORed here. Longer or empty strings come back as a
     * plain copy from toCharArray, so decode never alters the source String.
     */
    private static char[] toKeyChars(String str) {
        char[] keyChar = str.toCharArray();
        if (keyChar.length == 1) {
            keyChar[0] = (char) (keyChar[0] ^ 0x5c);
        }
        return keyChar;
    }

    public ConsoleDialogueManager() {
    }

    @Override
    public void showErrorReport(JsonErrorReport report) {
        System.err.println(report.toString());
        // The report is printed before termination so it is not lost when the application ends.
        ApplicationManager.getInstance().terminate(false);
    }

    @Override
    public void showListDialogAsync(String title, WDObjet sourceChoice, String[] labels, int[] ids, int defaultIndex, int cancelIndex, int titleType, String strSelection, int maxSelectionsType, int selectionsCount, WDCallback callback) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[6]);
    }

    @Override
    protected int showDialog(int messageType, String message, int buttons, WDFenetreStatus context, WDCallback callback, boolean async) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[0]);
        // 65536 equals DialogueManager.RESULT_CALLBACK, which makes showMessage fall back to a
        // text or type-specific method. For example, message type 0 ends in printLine writing the
        // text to standard output and a result of 1.
        return 65536;
    }

    @Override
    public int showListDialog(String title, WDObjet sourceChoice, String[] labels, int[] ids, int defaultIndex, int cancelIndex, int titleType, String strSelection, int maxSelectionsType, int selectionsCount) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[6]);
        // Precondition: cancelIndex must be a valid index into ids, or this throws
        // ArrayIndexOutOfBoundsException. With ids {1,2,3} and cancelIndex 2, the cancel id 3 is
        // returned.
        return ids[cancelIndex];
    }

    @Override
    public WDHeure showTimeDialog(WDHeure time, boolean is24HourView, String title) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[2]);
        return null;
    }

    @Override
    public int showMessageBoxResult(String message, int buttons, WDCallback callback, boolean async) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[0]);
        // When reached through showMessage for message type 2, this 0 becomes the caller's final
        // result.
        return 0;
    }

    @Override
    public String showPromptDialogEx(DialogFactory factory, String title, String text, String buttonLabel, String promptMessage, String defaultValue, int maxLength) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[9]);
        return "";
    }

    @Override
    protected int showMessageBoxWithCallback(String message, int buttons, WDCallback callback, boolean async) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[0]);
        // Through showMessage for message type 3, this 0 is returned to the caller as the final
        // result.
        return 0;
    }

    @Override
    public String showPromptDialog(DialogFactory factory, String title, String message, String defaultValue, String buttonLabel) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[1]);
        return "";
    }

    @Override
    public WDDate showDateDialog(WDDate date, String title) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[5]);
        return null;
    }

    @Override
    public boolean showConfirm(int confirmType, String message) {
        // The message is echoed to standard error and the confirmation is always treated as
        // refused.
        System.err.println(message);
        return false;
    }

    @Override
    public int showSelectionDialog(String[] choices) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[8]);
        // -1 signals that no choice was made.
        return -1;
    }

    @Override
    protected void printOutput(String text, WDCallback callback, boolean async) {
        System.out.println(text);
    }

    @Override
    public void showErrorText(String text, int type) {
        System.err.println(text);
    }

    @Override
    public void printLine(String text, WDCallback callback, boolean async) {
        System.out.println(text);
    }

    @Override
    public void showCustomDialog(String title, String message, String wdObject) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[4]);
    }

    @Override
    protected void printErrorLine(String text, WDCallback callback, boolean bOverwriteLastLine) {
        // bOverwriteLastLine is ignored; every error line is printed on its own line.
        System.err.println(text);
    }

    @Override
    public boolean showYesNoDialog(String text, int messageType, WDCallback callback, boolean async) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[0]);
        // Through showMessage for message type 5, false is turned into a result of 0.
        return false;
    }

    @Override
    public String showInputDialogEx(DialogFactory factory, String title, String text, String confirmLabel, String cancelLabel, String defaultValue, int maxLength) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[7]);
        return "";
    }

    @Override
    public int selectFile(DialogFactory factory, File dir, File defaultFile) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[0]);
        return 0;
    }

    @Override
    public WDObjet showInputDialog(String message, WDObjet value) {
        DebugAsserts.failWithMessage(MESSAGE_TEXTS[3]);
        return null;
    }
}

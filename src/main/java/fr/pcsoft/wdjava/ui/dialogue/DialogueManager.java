/*
 * Base for dialog services, holding a lazily created singleton, shared message-box constants, and
 * the translation of a generic message call into the abstract dialog operations. show, showAsync
 * and showWithoutCallback all go through showMessage. It wraps the optional Marker2 callback and
 * appends the response lines to the text. It then calls showDialog and, when that answers
 * RESULT_CALLBACK, falls back to a type-specific method such as printLine or showYesNoDialog.
 * Results are normalized to 1, 0 or 2 depending on the message type, or -1 for an unknown type.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReport;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.io.File;

/**
 * Gestionnaire de boite de dialogue
 */
public abstract class DialogueManager {
    /**
     * Index 0 and 1 are the default labels used by showCollectionDialog, and index 2 is the log
     * text for a failed instantiation in getInstance.
     */
    private static final String[] MESSAGE_TEXTS;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    protected static final int FLAG_DEFAULT = 1;
    public static final int ICON_INFO = 1;
    public static final int TYPE_ALL = 1111;
    public static final int ICON_WARNING = 4;
    public static final int BUTTONS_OK_CANCEL_ABORT = 3;
    public static final int BUTTONS_YES_NO = 4;
    public static final int BUTTONS_YES_NO_CANCEL = 3;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO = 2;
    public static final int RESULT_YES_INDEX = 2;
    /**
     * When showDialog returns this value, showMessage hands the message to a fallback method
     * instead of using the answer.
     */
    public static final int RESULT_CALLBACK = 65536;
    public static final int RESULT_CALLBACK_ALT = 65536;
    public static final int BUTTON_ID_CANCEL = 7;
    public static final char CHAR_BACKSPACE = '\b';
    public static final int BUTTON_INDEX_FIRST = 0;
    public static final int BUTTON_INDEX_SECOND = 1;
    public static final int FLAG_SMALL = 32;
    public static final int FLAG_LARGE = 64;
    public static final int FLAG_ICON_MASK = 48;
    public static final int BUTTON_COUNT_MAX = 6;
    public static final int BUTTON_COUNT_FIVE = 5;
    public static final int BUTTON_COUNT_FOUR = 4;
    public static final int BUTTON_COUNT_MIN = 5;
    /**
     * Not final: it is read by getInstance through reflection on first use, so any change must
     * happen before that first call to have an effect.
     */
    public static String DIALOGUE_CLASS_NAME;
    public static final String DEFAULT_TITLE;
    public static final String BUTTON_LABEL_A;
    public static final String PLATFORM_TITLE;
    public static final String PLATFORM_TITLE_ALT;
    public static final String BUTTON_LABEL_G;
    /**
     * Created lazily and only read or written inside the synchronized getInstance.
     */
    protected static DialogueManager instance;

    protected abstract int showDialog(int messageType, String message, int buttons, WDFenetreStatus context, WDCallback callback, boolean async);

    public abstract int selectFile(DialogFactory factory, File dir, File defaultFile);

    public abstract int showMessageBoxResult(String message, int buttons, WDCallback callback, boolean async);

    public abstract int showListDialog(String title, WDObjet sourceChoice, String[] labels, int[] ids, int defaultIndex, int nCancelIndex, int titleType, String strSelection, int maxSelectionsType, int selectionsCount);

    public abstract int showSelectionDialog(String[] choices);

    public abstract WDObjet showInputDialog(String message, WDObjet value);

    public abstract WDDate showDateDialog(WDDate date, String title);

    public abstract WDHeure showTimeDialog(WDHeure time, boolean is24HourView, String title);

    public abstract String showPromptDialog(DialogFactory factory, String title, String message, String defaultValue, String buttonLabel);

    public abstract String showPromptDialogEx(DialogFactory factory, String title, String text, String buttonLabel, String promptMessage, String defaultValue, int maxLength);

    public abstract void showErrorReport(JsonErrorReport report);

    public abstract void showErrorText(String text, int type);

    protected abstract void printOutput(String text, WDCallback callback, boolean async);

    public abstract void showListDialogAsync(String title, WDObjet sourceChoice, String[] labels, int[] ids, int defaultIndex, int cancelIndex, int titleType, String strSelection, int maxSelectionsType, int selectionsCount, WDCallback callback);

    public abstract void showCustomDialog(String title, String message, String wdObject);

    public abstract boolean showConfirm(int confirmType, String message);

    protected abstract int showMessageBoxWithCallback(String message, int buttons, WDCallback callback, boolean async);

    public abstract String showInputDialogEx(DialogFactory factory, String title, String text, String confirmLabel, String cancelLabel, String defaultValue, int maxLength);

    public abstract void printLine(String text, WDCallback callback, boolean async);

    protected abstract void printErrorLine(String s, WDCallback wdcallback, boolean bOverwriteLastLine);

    public abstract boolean showYesNoDialog(String text, int messageType, WDCallback callback, boolean async);

    static {
        // The texts are gathered in a local array and assigned to the final MESSAGE_TEXTS field
        // once, after every entry is set.
        String[] messages = new String[3];
        DEFAULT_TITLE = decode(toKeyChars(""));
        BUTTON_LABEL_A = decode(toKeyChars(""));
        BUTTON_LABEL_G = decode(toKeyChars(""));
        messages[0] = decode(toKeyChars(""));
        messages[1] = decode(toKeyChars(""));
        messages[2] = decode(toKeyChars(""));
        MESSAGE_TEXTS = messages;
        // The platform is checked once at class load, so PLATFORM_TITLE and PLATFORM_TITLE_ALT
        // keep the value chosen for the device the class was loaded on.
        PLATFORM_TITLE = Platform.ANDROID == DeviceUtils.getPlatform() ? decode(toKeyChars("")) : decode(toKeyChars(""));
        PLATFORM_TITLE_ALT = Platform.ANDROID == DeviceUtils.getPlatform() ? decode(toKeyChars("")) : decode(toKeyChars(""));
        DIALOGUE_CLASS_NAME = decode(toKeyChars(""));
        instance = null;
    }

    /**
     * Synchronous variant with a callback. showAsync passes false for the same flag, and
     * showWithoutCallback passes no callback.
     */
    public final int show(int messageType, String message, String[] response, int defaultResponse, Marker2 callback) {
        return this.showMessage(messageType, message, response, defaultResponse, callback, true);
    }

    /**
     * synchronized ensures only one instance is created even when called from several threads.
     */
    public static synchronized DialogueManager getInstance() {
        if (instance == null) {
            if (ThreadUtils.isEnabled()) {
                instance = new ConsoleDialogueManager();
            } else {
                try {
                    // The named class needs a public no-argument constructor. Any Exception,
                    // including a ClassCastException when the class is not a DialogueManager, is
                    // logged and replaced by the console manager.
                    instance = (DialogueManager) Class.forName(DIALOGUE_CLASS_NAME).newInstance();
                } catch (Exception e) {
                    DebugAsserts.logError(MESSAGE_TEXTS[2], e);
                    instance = new ConsoleDialogueManager();
                }
            }
        }
        return instance;
    }

    public final int showCollectionDialog(String title, WDObjet wdData, WDObjet wdFilenames, int defaultIndex, int cancelIndex, String labelType) {
        int count = 1;
        String[] fileNames;
        // Without file names, two default labels are shown, so count is 2.
        if (wdFilenames == null) {
            fileNames = new String[]{Messages.getText(MESSAGE_TEXTS[0], new String[0]), Messages.getText(MESSAGE_TEXTS[1], new String[0])};
            count = 2;
        } else {
            // checkType yields null when the value is not a collection, and that single value is
            // then used as the only label.
            IWDCollection collection = wdFilenames.checkType(IWDCollection.class);
            if (collection != null) {
                int tagCount = (int) collection.getNbElementTotal();
                if (tagCount == 0) {
                    // An empty collection still shows one default label, and count stays 1.
                    fileNames = new String[]{Messages.getText(MESSAGE_TEXTS[0], new String[0])};
                } else {
                    fileNames = new String[tagCount];
                    for (int i = 0; i < tagCount; ++i) {
                        fileNames[i] = collection.getElementByIndice(i).getString();
                    }
                    count = tagCount;
                }
            } else {
                fileNames = new String[]{wdFilenames.getString()};
            }
        }
        // Clamps the default selection into 0..count-1. For example, with count 3, defaultIndex 5
        // gives 2 and defaultIndex -1 gives 0.
        int selectedIndex = defaultIndex >= 0 && defaultIndex < count ? defaultIndex : (defaultIndex < 0 ? 0 : count - 1);
        // An out-of-range cancel index falls back to the last entry. For example, count 3 with
        // cancelIndex 9 gives 2.
        int cancelButton = cancelIndex >= 0 && cancelIndex < count ? cancelIndex : count - 1;
        int[] ids = new int[count];
        // Ids are 1-based ({1,2,3} for three labels), so showListDialog returns 1-based choices.
        for (int i = 0; i < count; ++i) {
            ids[i] = i + 1;
        }
        // BUTTON_LABEL_G selects FLAG_SMALL, BUTTON_LABEL_A selects FLAG_ICON_MASK, and any other
        // label type selects 0.
        int titleType = labelType.equals(BUTTON_LABEL_G) ? FLAG_SMALL : (labelType.equals(BUTTON_LABEL_A) || labelType.equals(BUTTON_LABEL_A) ? FLAG_ICON_MASK : 0);
        return this.showListDialog(title, wdData, fileNames, ids, selectedIndex, cancelButton, titleType, labelType, 0, 0);
    }

    public String getDefaultTitle(WDFenetreStatus wdWin) {
        // A message returned by consumeMessage takes precedence over the window title.
        String titre = ApplicationManager.getInstance().consumeMessage();
        if (titre == null) {
            // Android, a missing window, or a window not yet created all give an empty title.
            if (Platform.ANDROID == DeviceUtils.getPlatform() || wdWin == null || !wdWin.isFenetreCree()) {
                titre = "";
            } else {
                titre = wdWin.getTitreFenetre();
            }
        }
        return titre;
    }

    public final void showAsync(int messageType, String message, String[] response, int defaultResponse, Marker2 callback) {
        this.showMessage(messageType, message, response, defaultResponse, callback, false);
    }

    public final int showWithoutCallback(int messageType, String message, String[] response, int defaultResponse) {
        return this.showMessage(messageType, message, response, defaultResponse, null, true);
    }

    private int showMessage(int messageType, String message, String[] response, int defaultResponse, Marker2 callback, boolean bSynchron) {
        WDCallback wdCallback = null;
        // A callback is built only when the marker exists and its string form is not empty;
        // otherwise every dialog runs without one.
        if (callback != null && !StringUtils.isEmpty(callback.toString())) {
            boolean bEnumerate = false;
            // Types 2, 3, 5 and any type other than 0, 1 and 4 ask for the enumerating form
            // (argument 1) of the callback.
            if (messageType != ICON_INFO && messageType != BUTTONS_YES_NO && messageType != 0) {
                bEnumerate = true;
            }
            wdCallback = WDCallback.getCallbackFor(callback, bEnumerate ? 1 : 0, true);
        }

        String msgCourant = message;
        // For example, message "Q" with responses {"A","B"} becomes "Q\nA\nB".
        if (response != null && response.length > 0) {
            msgCourant += "\n" + StringUtils.join(response, "\n");
        }

        int nRet;
        // Types 0 and TYPE_ALL (1111) share the information path, whose result is always 1
        // whatever the dialog answers.
        if (messageType == 0 || messageType == TYPE_ALL) {
            nRet = this.showDialog(0, msgCourant, 1, null, wdCallback, bSynchron);
            if (nRet == RESULT_CALLBACK) {
                this.printLine(msgCourant, wdCallback, bSynchron);
            }
            nRet = 1;
        } else if (messageType == 1) {
            nRet = this.showDialog(1, msgCourant, 1, null, wdCallback, bSynchron);
            if (nRet == RESULT_CALLBACK) {
                this.printErrorLine(msgCourant, wdCallback, bSynchron);
            }
            nRet = 1;
        } else if (messageType == 2) {
            // A defaultResponse of 0 selects button index 1, and anything else selects index 0.
            // showDialog receives this index plus 1, so 0 gives 2.
            int buttonToSelect = defaultResponse == 0 ? 1 : 0;
            nRet = this.showDialog(2, msgCourant, buttonToSelect + 1, null, wdCallback, bSynchron);
            // For type 2, a showDialog answer of 6 gives 1, the fallback's result is returned
            // unchanged, and any other answer gives 0.
            switch (nRet) {
                case 6:
                    nRet = 1;
                    break;
                case RESULT_CALLBACK:
                    nRet = this.showMessageBoxResult(msgCourant, buttonToSelect, wdCallback, bSynchron);
                    break;
                default:
                    nRet = 0;
                    break;
            }
        } else if (messageType == 3) {
            // Maps defaultResponse 0 to button 1, 1 to button 0 and 2 to button 2. Any other value
            // keeps button 0.
            int buttonToSelect = 0;
            if (defaultResponse == 0) {
                buttonToSelect = 1;
            } else if (defaultResponse == 1) {
                buttonToSelect = 0;
            } else if (defaultResponse == 2) {
                buttonToSelect = 2;
            }
            nRet = this.showDialog(3, msgCourant, buttonToSelect + 1, null, wdCallback, bSynchron);
            // For type 3, an answer of 6 gives 1, 7 gives 0, the fallback's result is returned
            // unchanged, and any other answer gives 2.
            switch (nRet) {
                case 6:
                    nRet = 1;
                    break;
                case 7:
                    nRet = 0;
                    break;
                case RESULT_CALLBACK:
                    nRet = this.showMessageBoxWithCallback(msgCourant, buttonToSelect, wdCallback, bSynchron);
                    break;
                default:
                    nRet = 2;
                    break;
            }
        } else if (messageType == 4) {
            // Type 4 falls back to printOutput, and its result is always 1.
            nRet = this.showDialog(4, msgCourant, 1, null, wdCallback, bSynchron);
            if (nRet == RESULT_CALLBACK) {
                this.printOutput(msgCourant, wdCallback, bSynchron);
            }
            nRet = 1;
        } else if (messageType == 5) {
            int buttonToSelect = defaultResponse == 0 ? 1 : 0;
            nRet = this.showDialog(5, msgCourant, buttonToSelect + 1, null, wdCallback, bSynchron);
            // For type 5, an answer of 1 gives 1, the fallback's true or false becomes 1 or 0, and
            // any other answer gives 0.
            switch (nRet) {
                case 1:
                    nRet = 1;
                    break;
                case RESULT_CALLBACK:
                    nRet = this.showYesNoDialog(msgCourant, buttonToSelect, wdCallback, bSynchron) ? 1 : 0;
                    break;
                default:
                    nRet = 0;
                    break;
            }
        } else {
            // An unknown message type shows nothing and returns -1.
            return -1;
        }
        return nRet;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] data) {
        int lgr = data.length;
        // Same scheme as the other decoders, with five distinct keys cycling by position modulo 5.
        // Chars are rewritten in place.
        for (int i = 0; lgr > i; ++i) {
            int letter = i % 5;
            data[i] = (char) (data[i] ^ (letter == 0 ? 60 : (letter == 1 ? 35 : (letter == 2 ? 116 : (letter == 3 ? 10 : 41)))));
        }
        return new String(data).intern();
    }

    private static char[] toKeyChars(String str) {
        // Only a one-character input is XORed here. Other strings come back as a copy from
        // toCharArray.
        char[] keyChar = str.toCharArray();
        if (keyChar.length == 1) {
            keyChar[0] = (char) (keyChar[0] ^ 0x29);
        }
        return keyChar;
    }
}

/*
 * Controls the completion behaviour of an input field. Each public method opens a context with
 * CONTEXT_FLAGS and a name from contextNames, resolves its WDObjet argument to a ChampSaisie
 * through toCompletionField, and then does one thing: add an item, set a parameter, open or close
 * the popup, or clear the items. A failure to resolve the field is reported through
 * WDErreurManager against parameter 1. The context is released in finally on every path.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.saisie.ChampSaisie;

public class WDAPISaisieAssistee {
    /**
     * The same flag value is used for every context this class creates.
     */
    private static final int CONTEXT_FLAGS = 12;

    /**
     * Index 0 is the bad-parameter message and indexes 1 to 5 name the contexts of close, add,
     * parameter, clear and open.
     */
    private static final String[] contextNames = {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    public final static WDObjet saisieAssisteeAjoute(WDObjet _wdField, String _field) {
        WDContexte ctx = ContextManager.create(contextNames[2], CONTEXT_FLAGS);
        try {
            ChampSaisie f = toCompletionField(_wdField, 1);

            // The int from addCompletionItem is passed back unchanged, wrapped in a WDEntier4.
            return new WDEntier4(f.addCompletionItem(_field));
        } finally {
            ctx.release();
        }
    }

    public final static void saisieAssisteeParametre(WDObjet _wdField, int _param, WDObjet _wdValue) {
        WDContexte ctx = ContextManager.create(contextNames[3], CONTEXT_FLAGS);
        try {
            ChampSaisie f = toCompletionField(_wdField, 1);

            // Code 1 sets automatic popup from a boolean, code 2 the threshold from an int, code 0
            // the filter type from an int, and code 4 the filter options; any other code, 3
            // included, changes nothing.
            switch (_param) {
                case 1: {
                    f.setCompletionPopupAuto(_wdValue.getBoolean());
                }
                break;
                case 2: {
                    f.setCompletionThreshold(_wdValue.getInt());
                }
                break;
                case 0: {
                    f.setCompletionFilterType(_wdValue.getInt());
                }
                break;
                case 4: {
                    // true becomes the option value 20 and false becomes 0, so no other value can
                    // be set through this code.
                    f.setCompletionFilterOptions(_wdValue.getBoolean() ? 20 : 0);
                }
                break;
                default:
                    break;
            }
        } finally {
            ctx.release();
        }
    }

    public final static void saisieAssisteeOuvre(WDObjet _wdField) {
        WDContexte ctx = ContextManager.create(contextNames[5], CONTEXT_FLAGS);
        try {
            ChampSaisie f = toCompletionField(_wdField, 1);

            f.openCompletionPopup();
        } finally {
            ctx.release();
        }
    }

    public final static void saisieAssisteeFerme(WDObjet _wdField) {
        WDContexte ctx = ContextManager.create(contextNames[1], CONTEXT_FLAGS);
        try {
            ChampSaisie f = toCompletionField(_wdField, 1);

            f.closeCompletionPopup();
        } finally {
            ctx.release();
        }
    }

    public final static void saisieAssisteeSupprimeTout(WDObjet _wdField) {
        WDContexte ctx = ContextManager.create(contextNames[4], CONTEXT_FLAGS);
        try {
            ChampSaisie f = toCompletionField(_wdField, 1);

            f.clearCompletionItems();
        } finally {
            ctx.release();
        }
    }

    private static ChampSaisie toCompletionField(WDObjet _wdField, int _iParam) {
        ChampSaisie result = null;
        try {
            // getChamp can throw MessageException or ObjectException; both are turned into one
            // raiseError call whose first message names the parameter by _iParam.
            result = ChampUtils.getChamp(_wdField,
                    ChampSaisie.class);
        } catch (MessageException e) {
            WDErreurManager.raiseError(new String[]{Messages.getMessage(contextNames[0], String.valueOf(_iParam)), e.getMessage()});
        } catch (ObjectException e) {
            // ObjectException builds its own text from code 1034, while MessageException supplies
            // its message directly.
            WDErreurManager.raiseError(new String[]{
                    Messages.getMessage(contextNames[0], String.valueOf(_iParam)),
                    e.buildErrorMessage(1034)});
        }
        return result;
    }

    // Decodes an obfuscated string with a rotating five-value XOR
    private static String decodeChars(char[] chars) {
        // Chars are XORed in place with a key chosen by index mod 5; index 4 uses 123, and index 5
        // starts over at 115.
        for (int i = 0, len = chars.length; i < len; i++) {
            int mod = i % 5;
            chars[i] ^= mod == 0 ? 115 : mod == 1 ? 112 : mod == 2 ? 41 : mod == 3 ? 29 : 123;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        // The extra XOR with 0x7b applies only to one-char strings.
        if (result.length == 1)
            result[0] ^= 0x7b;
        return result;
    }
}

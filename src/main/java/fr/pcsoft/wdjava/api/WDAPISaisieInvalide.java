/*
 * Reports invalid input in a window. It can list the invalid fields, tell whether any exist, or
 * mark one field as invalid. The window-taking variants resolve their argument to a Champ2 through
 * toTypedField and ask a new CookieCreator for findInvalidFields. The no-argument variants take
 * the current window from WDAppelContexte and fall back to an empty array or false when there is
 * none. Each worker opens a default context and releases it in finally.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import java.util.Collection;
import java.util.Iterator;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ui.champs.WDChampWL;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.ChampWLFactory;
import fr.pcsoft.wdjava.ui.champs.CookieCreator;
import fr.pcsoft.wdjava.ui.champs.ChampStatus;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.UIComponent;

public class WDAPISaisieInvalide {
    /**
     * Index 0 names the show-error context, 1 the no-active-validator message, 2 the detect
     * context, 3 the bad-parameter message and 4 the list context.
     */
    private static final String[] contextNames = {decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    public static WDObjet saisieInvalideListeChamp() {
        WDContexte call = WDAppelContexte.getContexte();
        // A null current window passes the cast and selects the fallback value below.
        WDFenetre wd = (WDFenetre) call.getCurrentWindow();
        // The fallback array is built with the same constructor arguments as the worker's initial
        // array, so callers get the same kind of result with or without a window.
        return wd != null ? saisieInvalideListeChamp(wd) : new WDTableauSimple(1, new int[]{0},
                0, new ChampWLFactory(), true);
    }

    public static WDObjet saisieInvalideListeChamp(WDObjet _wdFenetre) {
        WDContexte ctx = ContextManager.createDefault(contextNames[4]);
        try {
            Champ2 fenetre = toTypedField(_wdFenetre, 1, Champ2.class);
            // On initialise le tableau contenant les champs invalides
            WDTableauSimple result = new WDTableauSimple(1, new int[]{0}, 0,
                    new ChampWLFactory(), true);

            CookieCreator cookie = new CookieCreator();
            // This call passes false, while saisieInvalideDetecte passes true for the same lookup.
            Collection<Champ2> col = cookie.findInvalidFields(fenetre, false);
            for (Iterator<Champ2> i = col.iterator(); i.hasNext(); ) {
                // Each invalid field is wrapped in a WDChampWL and inserted with argument 1, in
                // the collection's iteration order.
                result.insert(new WDChampWL(i.next()), 1);
            }
            return result;
        } finally {
            ctx.release();
        }
    }

    public static WDObjet saisieInvalideDetecte() {
        WDContexte call = WDAppelContexte.getContexte();
        WDFenetre wd = (WDFenetre) call.getCurrentWindow();
        return wd != null ? saisieInvalideDetecte(wd) : new WDBooleen(false);
    }

    public static WDObjet saisieInvalideDetecte(WDObjet _wdFenetre) {
        WDContexte ctx = ContextManager.createDefault(contextNames[2]);
        try {
            Champ2 fenetre = toTypedField(_wdFenetre, 1, Champ2.class);

            CookieCreator cookie = new CookieCreator();
            Collection<Champ2> col = cookie.findInvalidFields(fenetre, true);
            // The result is true as soon as the lookup returns at least one field, and false for
            // an empty collection.
            return new WDBooleen(!col.isEmpty());
        } finally {
            ctx.release();
        }
    }

    public static void saisieInvalideAfficheErreur(WDObjet _wdField) {
        // The null text is passed on to the validator's apply as the message.
        saisieInvalideAfficheErreur(_wdField, null);
    }

    public static void saisieInvalideAfficheErreur(WDObjet _wdField, String _strText) {
        WDContexte ctx = ContextManager.createDefault(contextNames[0]);
        try {
            Champ2 field = toTypedField(_wdField, 1, Champ2.class);

            ChampState inputValidator = field.getInputValidator();

            // Only an existing and active validator gets the INVALID status with the text;
            // otherwise a framework error naming the field and its type is raised, and the text is
            // not used.
            if (inputValidator != null && inputValidator.isActive()) {
                inputValidator.apply(_strText, ChampStatus.INVALID);
            } else {
                // On reporte l'erreur au niveau framework (basée sur le nom et le
                // type du champ)
                WDErreurManager.raiseError(Messages.getMessage(contextNames[1],
                        field.getName(), field.getNomType()));
            }

        } finally {
            ctx.release();
        }
    }

    protected static final <T extends UIComponent> T toTypedField(WDObjet _wdField,
                                                                  int _iParam, Class<T> _type) {
        // Both exception types are reported through raiseError against parameter _iParam;
        // ObjectException builds its text from code 1000.
        T result = null;
        try {
            result = ChampUtils.getChamp(_wdField, _type);
        } catch (MessageException e) {
            WDErreurManager.raiseError(new String[]{Messages.getMessage(contextNames[3], String.valueOf(_iParam)), e.getMessage()});
        } catch (ObjectException e) {
            WDErreurManager.raiseError(new String[]{Messages.getMessage(contextNames[3], String.valueOf(_iParam)),
                    e.buildErrorMessage(1000)});
        }
        return result;
    }

    // Decodes an obfuscated string with a rotating five-value XOR
    private static String decodeChars(char[] chars) {
        // Each char is XORed with a key picked by index mod 5; index 2 uses 105, and index 7,
        // being 2 mod 5, also uses 105.
        for (int i = 0, len = chars.length; i < len; i++) {
            int mod = i % 5;
            chars[i] ^= mod == 0 ? 21 : mod == 1 ? 6 : mod == 2 ? 105 : mod == 3 ? 27 : 120;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        // Only one-char strings get the extra XOR with 0x78 before decoding.
        if (result.length == 1)
            result[0] ^= 0x78;
        return result;
    }
}

/*
 * Creates input masks through the CallbackBridge singleton and applies an existing mask to a
 * string. Each public function opens a default context named by an entry of the strings table and
 * releases it in finally; unlike the MQTT functions, nothing here catches exceptions. Mask
 * arguments are checked by checkMasque, which signals an error when the object is not a
 * WDMasqueSaisieWL.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.bridge.CallbackBridge;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

/**
 * Ensemble des fonctions associées au type Masque.
 */
public class WDAPIMasque {
    public static WDObjet masqueNumeroDeTelephone(String cChaine, int nModeCodage) {
        WDContexte wdContexte = ContextManager.createDefault(strings[0]);
        try {
            // The mask is built by the bridge's creerMasqueSaisieEntier from the string and the
            // coding mode.
            return CallbackBridge.getInstance().creerMasqueSaisieEntier(cChaine,nModeCodage);
        } finally {
            wdContexte.release();
        }
    }

    public static WDObjet masqueNumeroDeTelephone(String cChaine) {
        // Without a mode argument, mode 0 is passed.
        return masqueNumeroDeTelephone(cChaine, 0);
    }

    public static WDObjet masqueCodePostal(String cChaine, int nModeCodage) {
        WDContexte wdContexte = ContextManager.createDefault(strings[4]);
        try {
            // This one goes through creerMasqueSaisiBooleen on the bridge, not the method used by
            // masqueNumeroDeTelephone.
            return CallbackBridge.getInstance().creerMasqueSaisiBooleen(cChaine, nModeCodage);
        } finally {
            wdContexte.release();
        }
    }

    public static WDObjet masqueCodePostal(String cChaine) {
        return masqueCodePostal(cChaine, 0);
    }

    public static WDObjet masqueFormate(WDObjet wdMasque, String cChaine) {
        WDContexte wdContexte = ContextManager.createDefault(strings[5]);
        try {
            // The mask is checked as parameter rank 1, then its format method is applied to the
            // string.
            return checkMasque(wdMasque,1).format(cChaine);
        } finally {
            wdContexte.release();
        }
    }

    /**
     * Entries are used by position: 0, 4 and 5 name the contexts, and 1 to 3 build checkMasque's
     * messages.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    // XOR avec une clé cyclique de 5 valeurs
    private static String decode(char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            char c = chars[i];
            int k = i % 5;
            // The key is picked by position modulo 5, as in the other API classes, but with this
            // class's own values.
            int c2 = k != 0 ? k != 1 ? k != 2 ? k != 3 ? 0x2a : 0x39 : 0x4c : 0x16 : 0x3c;
            chars[i] = (char) (c ^ c2);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x2a);
        }
        return chars;
    }

    /**
     * Returns the mask, or null when wdMasque is null or of another type. In that case it signals
     * two messages: one with the given rank and one with the actual type name, or an empty name
     * for null.
     */
    private static final WDMasqueSaisieWL checkMasque(WDObjet wdMasque, int rang) {
        WDMasqueSaisieWL masqueConcret = null;
        if (wdMasque != null)
            masqueConcret = (WDMasqueSaisieWL)wdMasque.checkType(WDMasqueSaisieWL.class);
        if (masqueConcret == null) {
            WDErreurManager.signalErrors(
                    new String[]{
                            Messages.getMessage(strings[3],String.valueOf(rang)),
                            Messages.getMessage(strings[2],wdMasque!=null?wdMasque.getNomType():"",Messages.getFormattedText(strings[1], new String[0]))
                    }
            );
        }
        return masqueConcret;
    }
}

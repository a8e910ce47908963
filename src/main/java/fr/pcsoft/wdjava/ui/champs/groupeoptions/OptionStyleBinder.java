/*
 * Style-state object for an option group: it applies a style's outer and inner frames, background
 * colour and label text colour, and reports whether any option is selected. applyAction applies
 * only the fields that are set, meaning non-null frames and colours other than -1. When a saved
 * StyleInfo is passed, the group's current values are first recorded into it. The state is never
 * editable and always valid. Its default value is a message looked up with a key built when the
 * class loads.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.StyleInfo;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class OptionStyleBinder extends ChampState {
    final ChampGroupeOptions owner;
    private static final String resourceKey = decodeChars(stringToChars(""));

    @Override
    public void applyAction(StyleInfo styleInfo, StyleInfo saved) {
        if (saved == null) {
            if (styleInfo.cadreExterieur != null) {
                owner.setCadreExterieur(styleInfo.cadreExterieur);
            }
            if (styleInfo.cadreInterne != null) {
                owner.setCadreInterne(styleInfo.cadreInterne);
            }
            if (styleInfo.couleur != -1) {
                owner.appliquerCouleur(styleInfo.couleur);
            }
            if (styleInfo.couleurTexte != -1) {
                ViewUtils.setUniformTextColor(owner.getCompLibelle(), ColorUtils2.toArgb(styleInfo.couleurTexte));
            }
        } else {
            // The snapshot records all four current values, even for fields the new style leaves
            // unset.
            saved.cadreExterieur = owner.cadreExterieur;
            saved.cadreInterne = owner.cadreInterne;
            saved.couleur = owner._getCouleur();
            // The text colour is recorded as the label's current ARGB colour, while incoming
            // colours go through ColorUtils2.toArgb before being applied.
            saved.couleurTexte = owner.getCompLibelle().getCurrentTextColor();
            if (styleInfo.cadreExterieur != null) {
                owner.setCadreExterieur(styleInfo.cadreExterieur);
            }
            if (styleInfo.cadreInterne != null) {
                owner.setCadreInterne(styleInfo.cadreInterne);
            }
            if (styleInfo.couleur != -1) {
                owner.appliquerCouleur(styleInfo.couleur);
            }
            if (styleInfo.couleurTexte != -1) {
                ViewUtils.setUniformTextColor(owner.getCompLibelle(), ColorUtils2.toArgb(styleInfo.couleurTexte));
            }
        }
    }

    @Override
    public String computeDefaultValue() {
        return Messages.getText(resourceKey, new String[0]);
    }

    OptionStyleBinder(ChampGroupeOptions champGroupeOptions, Champ2 stateOwner) {
        super(stateOwner);
        owner = champGroupeOptions;
    }

    /**
     * Returns true as soon as one of the first nbOptions options is selected, and false for a
     * group with no options.
     */
    @Override
    public boolean hasContent() {
        for (int i = 0; i < owner.nbOptions; i++) {
            if (owner.options[i].isSelectionnee()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Each char is XORed in place with one of five values, chosen by its index modulo 5, and the
     * result is interned so equal strings share one instance.
     */
    private static String decodeChars(char[] resourceChars) {
        int length = resourceChars.length;

        for (int i = 0; length > i; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 93;
                    break;
                case 1:
                    n = 12;
                    break;
                case 2:
                    n = 27;
                    break;
                case 3:
                    n = 50;
                    break;
                default:
                    n = 7;
            }

            resourceChars[i] = (char) (resourceChars[i] ^ n);
        }

        return new String(resourceChars).intern();
    }

    /**
     * Only a one-character input gets an extra XOR with 7 before decoding, and longer inputs are
     * returned as split.
     */
    private static char[] stringToChars(String _str) {
        char[] chars = _str.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 7);
        }

        return chars;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}

/*
 * A ChampState for a ChampSaisie that applies styles and reports validity, content and a default
 * value. applyAction first copies the current frames, background colour and label text colour into
 * savedStyle when one is given, then applies only the style fields that are set. isValid branches
 * on the kind of mask. hasContent checks currentText. computeDefaultValue looks up a message by a
 * key built once when the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.StyleInfo;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.masque.DateTimeMask;
import fr.pcsoft.wdjava.ui.masque.MasqueFormat;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class SaisieStyleHandler extends ChampState
{
    final ChampSaisie champSaisie;
    /**
     * Built in the static initializer by toCharBuffer and then xorDecode, and interned.
     */
    private static final String lookupKey;
    
    @Override
    public void applyAction(final StyleInfo styleInfo, final StyleInfo savedStyle) {
        // The current look is captured before anything changes, so the caller can reapply it
        // later.
        if (savedStyle != null) {
            savedStyle.cadreExterieur = this.champSaisie.cadreExterieur;
            savedStyle.cadreInterne = this.champSaisie.cadreInterne;
            savedStyle.couleur = this.champSaisie._getCouleurFond();
            savedStyle.couleurTexte = this.champSaisie.getCompLibelle().getCurrentTextColor();
        }
        if (styleInfo.cadreExterieur != null) {
            this.champSaisie.setCadreExterieur(styleInfo.cadreExterieur);
        }
        if (styleInfo.cadreInterne != null) {
            this.champSaisie.setCadreInterne(styleInfo.cadreInterne);
        }
        // -1 means leave the colour unchanged; any other value is applied.
        if (styleInfo.couleur != -1) {
            this.champSaisie.appliquerCouleur(styleInfo.couleur);
        }
        if (styleInfo.couleurTexte != -1) {
            // The text colour is converted to ARGB before it is applied uniformly to the label.
            ViewUtils.setUniformTextColor(this.champSaisie.getCompLibelle(), ColorUtils2.toArgb(styleInfo.couleurTexte));
        }
    }
    
    @Override
    public boolean isValid() {
        if (this.champSaisie.maskFormat instanceof MasqueFormat) {
            String formatted = null;
            // Without focus, the mask's formatOutput is checked; while focused, or when
            // formatOutput gives null, the displayed text is checked instead.
            if (!this.champSaisie.editText.isFocused()) {
                formatted = ((MasqueFormat)this.champSaisie.maskFormat).formatOutput(this.champSaisie);
            }
            return ((MasqueFormat)this.champSaisie.maskFormat).isValidInput(this.champSaisie, (formatted == null) ? this.champSaisie.getTexteAffiche() : formatted);
        }
        if (this.champSaisie.maskFormat instanceof DateTimeMask) {
            final WDDate date = ((DateTimeMask)this.champSaisie.maskFormat).getDate();
            final WDHeure time = ((DateTimeMask)this.champSaisie.maskFormat).getTime();
            // A missing date or time counts as valid; e.g. a valid date with a null time gives
            // true.
            if ((date == null || date.isValid()) && (time == null || time.isValid())) {
                return true;
            }
            return false;
        }
        else {
            // With no recognised mask, input is always valid.
            return true;
        }
    }
    
    @Override
    public boolean hasContent() {
        // A null or empty currentText means no content.
        return !StringUtils.isNullOrEmpty(this.champSaisie.currentText);
    }
    
    SaisieStyleHandler(final ChampSaisie champ, final Champ2 champ2) {
        super(champ2);
        champSaisie = champ;
    }
    
    @Override
    public boolean isEditable() {
        // This field is always reported as editable.
        return true;
    }
    
    @Override
    public String computeDefaultValue() {
        return Messages.getText(SaisieStyleHandler.lookupKey, new String[0]);
    }
    
    static {
        // Computed once per class load; later reads reuse the interned string.
        lookupKey = xorDecode(toCharBuffer(""));
    }
    
    // Reverses the XOR obfuscation of a string key.
    private static String xorDecode(final char[] array) {
        // Each char is XORed with one of five values chosen by index modulo 5; e.g. index 7 uses
        // the case-2 value.
        for (int length = array.length, i = 0; length > i; ++i) {
            final char c = array[i];
            int n = 0;
            switch (i % 5) {
                case 0: {
                    n = 116;
                    break;
                }
                case 1: {
                    n = 104;
                    break;
                }
                case 2: {
                    n = 2;
                    break;
                }
                case 3: {
                    n = 79;
                    break;
                }
                default: {
                    n = 30;
                    break;
                }
            }
            // The array is changed in place, so the caller's buffer holds the result.
            array[i] = (char)(c ^ n);
        }
        // intern returns the canonical instance for equal strings.
        return new String(array).intern();
    }
    
    private static char[] toCharBuffer(final String s) {
        final char[] charArray = s.toCharArray();
        // Only a one-char string first has its single char XORed with 0x1E; longer or empty
        // strings pass through unchanged.
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 0x1E;
        }
        return charArray;
    }
}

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
    final ChampSaisie this$0;
    private static final String lookupKey;
    
    @Override
    public void applyAction(final StyleInfo styleInfo, final StyleInfo styleInfo2) {
        if (styleInfo2 != null) {
            styleInfo2.cadreExterieur = this.this$0.cadreExterieur;
            styleInfo2.cadreInterne = this.this$0.cadreInterne;
            styleInfo2.couleur = this.this$0._getCouleurFond();
            styleInfo2.couleurTexte = this.this$0.getCompLibelle().getCurrentTextColor();
        }
        if (styleInfo.cadreExterieur != null) {
            this.this$0.setCadreExterieur(styleInfo.cadreExterieur);
        }
        if (styleInfo.cadreInterne != null) {
            this.this$0.setCadreInterne(styleInfo.cadreInterne);
        }
        if (styleInfo.couleur != -1) {
            this.this$0.appliquerCouleur(styleInfo.couleur);
        }
        if (styleInfo.couleurTexte != -1) {
            ViewUtils.setUniformTextColor(this.this$0.getCompLibelle(), ColorUtils2.toArgb(styleInfo.couleurTexte));
        }
    }
    
    @Override
    public boolean isValid() {
        if (this.this$0.maskFormat instanceof MasqueFormat) {
            String formatted = null;
            if (!this.this$0.editText.isFocused()) {
                formatted = ((MasqueFormat)this.this$0.maskFormat).formatOutput(this.this$0);
            }
            return ((MasqueFormat)this.this$0.maskFormat).isValidInput(this.this$0, (formatted == null) ? this.this$0.getTexteAffiche() : formatted);
        }
        if (this.this$0.maskFormat instanceof DateTimeMask) {
            final WDDate date = ((DateTimeMask)this.this$0.maskFormat).getDate();
            final WDHeure time = ((DateTimeMask)this.this$0.maskFormat).getTime();
            if ((date == null || date.isValid()) && (time == null || time.isValid())) {
                return true;
            }
            return false;
        }
        else {
            return true;
        }
    }
    
    @Override
    public boolean hasContent() {
        return !StringUtils.isNullOrEmpty(this.this$0.currentText);
    }
    
    SaisieStyleHandler(final ChampSaisie champ, final Champ2 champ2) {
        super(champ2);
        this$0 = champ;
    }
    
    @Override
    public boolean isEditable() {
        return true;
    }
    
    @Override
    public String computeDefaultValue() {
        return Messages.getText(SaisieStyleHandler.lookupKey, new String[0]);
    }
    
    static {
        lookupKey = xorDecode(toCharBuffer(""));
    }
    
    // Reverses the XOR obfuscation of a string key.
    private static String xorDecode(final char[] array) {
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
            array[i] = (char)(c ^ n);
        }
        return new String(array).intern();
    }
    
    private static char[] toCharBuffer(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 0x1E;
        }
        return charArray;
    }
}

package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Filtre pour ajouter la clé à un nouveau caractère par rapport à ce qui est déjà affiché à l'écran
 */
class CheckDigitFilter implements MaskFilter {

    final MaskEditor maskEditor;

    CheckDigitFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }

    @Override
    public String apply(String val, int pos, ChampBase champ) {
        if (val.length() != 1) {
            return val;
        }
        char c = val.charAt(0);
        if (!Character.isDigit(c)) {
            return val;
        }
        String texteAffiche = champ.getTexteAffiche();
        if (texteAffiche.length() == 7 && c > 47 && c < 58) {
            val += StringUtils.computeKey(texteAffiche + val);
            maskEditor.selectionStart = 8;
            maskEditor.selectionEnd = 9;
        }
        return val;
    }
}

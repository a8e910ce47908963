/*
 * When one ASCII digit is typed into a field that shows exactly seven characters, appends the key
 * that StringUtils.computeKey derives from those eight characters and sets the editor's selection
 * to offsets 8 through 9; any other input is returned unchanged.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class CheckDigitAppendFilter implements MaskFilter {

    final MaskEditor maskEditor;

    @Override
    public String apply(String val, int pos, ChampBase champ) {
        if (val.length() == 1) {
            char c = val.charAt(0);
            if (Character.isDigit(c)) {
                String texteAffiche = champ.getTexteAffiche();
                // Character.isDigit also accepts non-ASCII digits, and the 47..58 bounds keep only
                // '0' to '9'.
                if (texteAffiche.length() == 7 && c > 47 && c < 58) {
                    val = val + StringUtils.computeKey(texteAffiche + val);
                    maskEditor.selectionStart = 8;
                    maskEditor.selectionEnd = 9;
                }
            }
        }
        return val;
    }

    CheckDigitAppendFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }
}

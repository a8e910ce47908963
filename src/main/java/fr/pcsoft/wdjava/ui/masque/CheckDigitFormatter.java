/*
 * Filters a single typed character: when it is a digit and the field already shows 7 or 12
 * characters, the check digit computed over the shown text plus that digit is appended, and the
 * owning editor's caret position and selection end are set to fixed offsets. Any other input is
 * returned unchanged.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class CheckDigitFormatter implements MaskFilter {
    final MaskEditor editor;

    @Override
    public String apply(String text, int cursor, ChampBase champ) {
        String value = text;

        if (value.length() != 1) {
            return value;
        }

        char digit = value.charAt(0);
        if (!Character.isDigit(digit)) {
            return value;
        }

        String content = champ.getTexteAffiche();
        int contentLength = content.length();

        // Typing the last data digit appends the computed check digit.
        if (contentLength == 7 && digit > '/' && digit < ':') {
            value += StringUtils.computeCheckDigit(content + value);
            editor.caretPosition = 8;
            editor.selectionEnd = 9;
        } else if (contentLength == 12 && digit > '/' && digit < ':') {
            value += StringUtils.computeCheckDigit(content + value);
            editor.caretPosition = 13;
            editor.selectionEnd = 14;
        }

        return value;
    }

    CheckDigitFormatter(MaskEditor outer) {
        editor = outer;
    }
}

/*
 * Uppercases the input. When the input is a single digit or space and the field's shown text holds
 * 4, 9 or 20 non-space characters, it also appends a separating space and sets the owning editor's
 * caret position and selection end. Longer input is only uppercased.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class UpperCaseSpacingFormatter implements MaskFilter {
    final MaskEditor editor;

    @Override
    public String apply(String value, int start, ChampBase champ) {
        String upper = value.toUpperCase();

        if (upper.length() != 1) {
            return upper;
        }

        char ch = upper.charAt(0);
        if (!Character.isDigit(ch) && ch != ' ') {
            return upper;
        }

        String current = champ.getTexteAffiche();
        // Spaces are removed before counting so that only significant characters count; for
        // example, "ABCD EFGH" counts 8, so no space is added.
        String stripped = StringUtils.replace(current, " ", "");
        int strippedLength = stripped.length();

        // A separator space is inserted after the 4th, 9th and 20th significant character.
        if (strippedLength == 4 || strippedLength == 9 || strippedLength == 20) {
            upper += " ";
            // current.length() + 2 allows for the typed character and the added space. For
            // example, "ABCD" shown and "5" typed put both offsets at 6.
            editor.caretPosition = current.length() + 2;
            editor.selectionEnd = current.length() + 2;
        }

        return upper;
    }

    UpperCaseSpacingFormatter(MaskEditor editor) {
        this.editor = editor;
    }
}

/*
 * Upper-cases the typed text, and for a single digit or space appends a space when the shown text
 * without spaces has a length of the form 4k+3 below 42, then sets the caret two places past the
 * shown length.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class SpacedUpperCaseFilter implements MaskFilter {

    final MaskEditor maskEditor;

    @Override
    public String apply(String s, int i, ChampBase champ) {
        String val = s.toUpperCase();
        if (val.length() == 1) {
            char c = val.charAt(0);
            if (Character.isDigit(c) || c == ' ') {
                String texteAffiche = champ.getTexteAffiche();
                String texteSansEspace = StringUtils.replace(texteAffiche, " ", "");
                int i1 = texteSansEspace.length();
                // Example: "ABCD EFG" strips to 7 characters and 7 % 4 = 3, so typing '1' returns
                // "1 " and the caret moves to 10.
                if (i1 % 4 == 3 && texteSansEspace.length() < 42) {
                    val = val + " ";
                    maskEditor.selectionStart = texteAffiche.length() + 2;
                    maskEditor.selectionEnd = texteAffiche.length() + 2;
                }
            }
        }
        return val;
    }

    SpacedUpperCaseFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }
}

/*
 * Appends '.' after a single typed digit when there is no selected range, the caret is at the end
 * of the shown text, the character before it is a digit, and the shown text has at most twelve
 * characters; the caret then moves two places past the selection start.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

class DecimalPointFilter implements MaskFilter {

    final MaskEditor maskEditor;

    DecimalPointFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }

    @Override
    public String apply(String val, int pos, ChampBase champ) {
        if (val.length() != 1) {
            return val;
        }
        String texteAffiche = champ.getTexteAffiche();
        // Example: with "12" shown and the caret at 2, typing '3' returns "3." and puts the caret
        // at 4.
        if (champ.getDebutSelection() == champ.getFinSelection() && pos >= 1 && pos == texteAffiche.length()
                && Character.isDigit(texteAffiche.charAt(pos - 1)) && Character.isDigit(val.charAt(0))
                && texteAffiche.length() + 1 < 14) {
            val += ".";
            maskEditor.selectionStart = champ.getDebutSelection() + 2;
            maskEditor.selectionEnd = champ.getDebutSelection() + 2;
        }
        return val;
    }
}

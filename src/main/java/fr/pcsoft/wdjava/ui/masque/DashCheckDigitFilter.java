/*
 * Guides dash-separated digit entry one keystroke at a time. Only a single digit or '-' is
 * examined: the shown text is split on dashes to find the group being typed, and the length of
 * that group decides whether the keystroke passes, is refused by returning "", or gets an
 * automatic '-'. When the fourth group starts, it also appends a weighted modulo 10 check digit.
 * Caret moves are written to maskEditor.selectionStart and selectionEnd.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Filtre qui ajoute des tirets et qui calcule le dernier caractère
 */
class DashCheckDigitFilter implements MaskFilter {
    final MaskEditor maskEditor;

    @Override
    public String apply(String val, int pos, ChampBase champ) {
        if (val.length() == 1) {
            char c = val.charAt(0);
            if (!Character.isDigit(c) && c != '-')
                return val;
            String texteAffiche = champ.getTexteAffiche();
            // A limit of -1 keeps a trailing empty group, so "123-" splits into two parts and the
            // last one has length 0.
            String[] t = texteAffiche.split("-", -1);
            // i is the number of dashes already shown, which is the index of the current group;
            // with more than four dashes no case matches and val passes unchanged.
            int i = t.length - 1;
            int max = t[i].length();
            switch (i) {
                case 4:
                    // In the last group only digits are accepted, so a further dash is refused.
                    if (!Character.isDigit(c))
                        val = "";
                    break;
                case 2:
                    // Groups 1 and 2 share eight digits: with five digits in t[1], the digit that
                    // brings group 2 to three also gets a dash.
                    if (max == 7 - t[1].length() && Character.isDigit(c)) {
                        val += "-";
                        maskEditor.selectionStart = texteAffiche.length() + 2;
                        maskEditor.selectionEnd = texteAffiche.length() + 2;
                    } else if (max == 8 - t[1].length() && c != '-') {
                        val = "";
                    }
                    break;
                case 0:
                    // The first group holds three digits: the third digit gets a dash, and once
                    // three are shown anything but '-' is refused.
                    if (max == 3 && c != '-')
                        val = "";
                    else if (Character.isDigit(c) && max == 2) {
                        val += "-";
                        maskEditor.selectionStart = texteAffiche.length() + 2;
                        maskEditor.selectionEnd = texteAffiche.length() + 2;
                    }
                    break;
                case 1:
                    // The second group is closed by an automatic dash after its fifth digit, and a
                    // '-' typed earlier ends it sooner.
                    if (max == 4 && Character.isDigit(c)) {
                        val += "-";
                        maskEditor.selectionStart = texteAffiche.length() + 2;
                        maskEditor.selectionEnd = texteAffiche.length() + 2;
                    } else if (max == 5 && c != '-') {
                        val = "";
                    }
                    break;
                case 3:
                    // When t[1] and t[2] total eight, max must be 0, so the first digit of this
                    // group triggers both the dash and the check digit.
                    if (Character.isDigit(c) && max == 8 - (t[1].length() + t[2].length())) {
                        val += "-";
                        String res = "";
                        // Builds the candidate text by putting val at pos inside the shown text;
                        // pos must lie within 0..texteAffiche.length() or substring throws.
                        String chiffres = texteAffiche.substring(0, pos) + val + texteAffiche.substring(pos);
                        chiffres = StringUtils.replace(chiffres, "-", "");

                        // Chiffres de rang pair pondérés par 1, de rang impair par 3
                        int r = 0;
                        for (int g = 0, size = chiffres.length(); g < size; g++) {
                            char cq = chiffres.charAt(g);
                            int resteRem = g % 2;
                            if (resteRem == 0) {
                                r += Character.digit(cq, 10);
                            } else {
                                r += Character.digit(cq, 10) * 3;
                            }
                        }
                        // Example: the digits "123" weigh 1+6+3=10, 10-0 gives 10, and that is
                        // mapped to 0 below; a sum of 27 gives 3.
                        r = 10 - (r % 10);
                        if (r == 10) {
                            r = 0;
                        }
                        if (r != 10) {
                            res = val + r;
                        } else {
                            res = val + res;
                        }

                        // Places the caret after the digit, the dash and the check digit when
                        // typing happens at the end.
                        maskEditor.selectionStart = texteAffiche.length() + res.length();
                        maskEditor.selectionEnd = texteAffiche.length() + res.length();
                        val = res;
                    } else if (max == 9 - (t[1].length() + t[2].length()) && c != '-')
                        val = "";
                    break;
            }
        }
        return val;
    }

    /**
     * Création d'une instance de filtre
     */
    DashCheckDigitFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }
}

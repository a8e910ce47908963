/*
 * Rebuilds the text with a space before its 4th, 7th and 10th characters, so "abcdefghijklm"
 * becomes "abc def ghi jklm"; later characters are not grouped, and s must be non-null.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

class SpaceGroupingFilter implements MaskFilter {

    final MaskEditor maskEditor;

    @Override
    public String apply(String s, int i, ChampBase champ) {
        int max = s.length();
        // A capacity of max + 3 leaves room for the at most three spaces that get inserted.
        StringBuffer stringBuffer = new StringBuffer(max + 3);
        int i1 = 0;

        for (int g = 0; g < max; g++) {
            char c = s.charAt(g);
            if (i1 > 0 && i1 % 3 == 0 && i1 <= 9) {
                stringBuffer.append(' ');
            }
            stringBuffer.append(c);
            i1++;
        }

        return stringBuffer.toString();
    }

    SpaceGroupingFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }
}

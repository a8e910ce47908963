/*
 * Rewrites the field text as digit pairs joined by dots, keeping only digit characters in their
 * original order. An empty text is returned at once.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

class DigitPairFormatter implements MaskFilter {
    final MaskEditor editor;

    @Override
    public String apply(String text, int cursor, ChampBase champ) {
        if (text.equals("")) {
            return text;
        }

        StringBuffer out = new StringBuffer();
        int len = text.length();

        StringBuffer digits = new StringBuffer();

        int i = 0;
        while (i < len) {
            char c = text.charAt(i);
            // Character.isDigit also accepts non-ASCII digits, and every other character is
            // dropped.
            if (Character.isDigit(c)) {
                digits.append(c);
            }
            i++;
        }

        // Digits are grouped by pairs separated by dots; an odd leading digit stands alone.
        int digLen = digits.length();
        int pos = 0;
        // Example: "12-345" yields the digits "12345", whose length is odd, so "1." comes first
        // and the pairs follow, giving "1.23.45". A single digit "7" gives "7" with no dot.
        if ((digLen % 2) != 0) {
            out.append(digits.charAt(0));
            if (digLen > 1) {
                out.append('.');
            }
            pos = 1;
        }

        while (pos < digLen) {
            out.append(digits.charAt(pos));
            // pos + 1 stays in range because the digits left after the lone leading one are always
            // an even count.
            out.append(digits.charAt(pos + 1));
            pos += 2;
            if (pos < digLen) {
                out.append('.');
            }
        }

        return out.toString();
    }

    DigitPairFormatter(MaskEditor outer) {
        editor = outer;
    }
}

/*
 * Rewrites characters of the field text through StringUtils.replaceChars, given the text, decoded
 * string 1 and then decoded string 0. The strings are derived once when the class initializes,
 * each literal going through toCharBuffer and then decodeChars. The cursor and field arguments
 * play no part in the result.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class ReplaceFormatterThree implements MaskFilter {
    private static final String[] DECODED_STRINGS;

    static {
        String first = "";
        String second = "";

        DECODED_STRINGS = new String[] {
                decodeChars(toCharBuffer(first)),
                decodeChars(toCharBuffer(second))
        };
    }

    final MaskEditor editor;

    ReplaceFormatterThree(MaskEditor editor) {
        this.editor = editor;
    }

    @Override
    public String apply(String value, int offset, ChampBase champ) {
        String[] patterns = DECODED_STRINGS;
        // The pair is passed as index 1, then index 0; swapping them reverses which characters
        // become which.
        return StringUtils.replaceChars(value, patterns[1], patterns[0]);
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeChars(char[] data) {
        // A five-key cycle selected by i % 5 XORs each char in place, with the default branch
        // giving position 4 its key. The decoded string is interned, so equal results share one
        // instance.
        int len = data.length;

        for (int i = 0; len > i; i++) {
            int mask = 105;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;

                case 1:
                    mask = 19;
                    break;

                case 2:
                    mask = 115;
                    break;

                case 3:
                    mask = 84;
                    break;

                default:
                    mask = 105;
            }
            data[i] = (char) (data[i] ^ mask);
        }

        return new String(data).intern();
    }

    // Single-character literals get an extra XOR pass.
    private static char[] toCharBuffer(String value) {
        // Only a single-character literal is XORed here, using the same value as the position-4
        // key, ahead of the position-0 key in decodeChars. Other literals are simply converted to
        // a char array.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            int base = chars[0];
            int key = 105;
            chars[0] = (char) (base ^ key);
        }

        return chars;
    }
}

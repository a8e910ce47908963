/*
 * Replaces characters of the field text by calling StringUtils.replaceChars with the text, decoded
 * string 0 and decoded string 1. Both strings are fixed once at class initialization, with each
 * literal run through toCharBuffer and then decodeChars. Since apply uses only these and the text,
 * the same input always yields the same output.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class ReplaceFormatterTwo implements MaskFilter {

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

    ReplaceFormatterTwo(MaskEditor editor) {
        this.editor = editor;
    }

    @Override
    public String apply(String value, int start, ChampBase champ) {
        String[] parts = DECODED_STRINGS;
        // Index 0 precedes index 1; reversing them would turn the substitution around.
        return StringUtils.replaceChars(value, parts[0], parts[1]);
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeChars(char[] chars) {
        // Each char is XORed in place with a factor chosen by its position modulo 5, and the
        // default branch handles position 4. The string is interned, so equal decoded values share
        // one instance.
        int len = chars.length;

        for (int i = 0; len > i; i++) {
            int factor = 63;
            switch (i % 5) {
                case 0:
                    factor = 11;
                    break;

                case 1:
                    factor = 97;
                    break;

                case 2:
                    factor = 110;
                    break;

                case 3:
                    factor = 28;
                    break;

                default:
                    factor = 63;
            }
            chars[i] = (char) (chars[i] ^ factor);
        }

        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR pass.
    private static char[] toCharBuffer(String source) {
        // For a one-character literal, this XOR uses the same value as the position-4 factor and
        // runs before the position-0 factor in decodeChars. Longer or empty literals are returned
        // untouched as a char array.
        char[] buffer = source.toCharArray();
        if (buffer.length == 1) {
            int value = buffer[0];
            int key = 63;
            buffer[0] = (char) (value ^ key);
        }

        return buffer;
    }
}

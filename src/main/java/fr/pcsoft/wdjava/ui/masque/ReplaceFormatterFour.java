/*
 * Substitutes characters in field text using two strings decoded once at class initialization.
 * apply hands StringUtils.replaceChars the text, then index 1 and then index 0, so only the text
 * and the two fixed strings decide the result. Each literal is first passed through toCharBuffer,
 * then through decodeChars.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class ReplaceFormatterFour implements MaskFilter {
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

    ReplaceFormatterFour(MaskEditor editor) {
        this.editor = editor;
    }

    @Override
    public String apply(String source, int offset, ChampBase champ) {
        String[] segments = DECODED_STRINGS;
        // This order, index 1 before index 0, is the reverse of the order some sibling formatters
        // use.
        return StringUtils.replaceChars(source, segments[1], segments[0]);
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeChars(char[] keys) {
        // Each position is XORed in place with one of five keys chosen by i % 5, with the default
        // covering position 4. The interned result lets equal decoded strings share one instance.
        int length = keys.length;

        for (int i = 0; length > i; i++) {
            int mask = 18;
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;

                case 1:
                    mask = 107;
                    break;

                case 2:
                    mask = 78;
                    break;

                case 3:
                    mask = 2;
                    break;

                default:
                    mask = 18;
            }

            keys[i] = (char) (keys[i] ^ mask);
        }
        return new String(keys).intern();
    }

    // Single-character literals get an extra XOR pass.
    private static char[] toCharBuffer(String value) {
        // For a single-character literal, this extra XOR uses the same value as the position-4 key
        // and comes before the position-0 mask in decodeChars. Any longer or empty literal is left
        // as its char array.
        char[] arr = value.toCharArray();
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 18);
        }
        return arr;
    }
}

/*
 * Performs a fixed character replacement on field text: apply gives StringUtils.replaceChars the
 * text, decoded string 0 and then decoded string 1. Those two strings are computed once at class
 * initialization, each literal passing through toCharBuffer and then decodeChars, so the result is
 * set by the text alone for the class's lifetime.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class ReplaceFormatterSix implements MaskFilter {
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

    ReplaceFormatterSix(MaskEditor editor) {
        this.editor = editor;
    }

    @Override
    public String apply(String value, int start, ChampBase champ) {
        String[] parts = DECODED_STRINGS;
        // Index 0 comes before index 1 here; exchanging them would reverse the replacement.
        return StringUtils.replaceChars(value, parts[0], parts[1]);
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeChars(char[] chars) {
        // Works in place: each char is XORed with the key picked by i % 5, and the default branch
        // serves position 4. Interning makes equal decoded strings share one instance.
        int len = chars.length;

        for (int i = 0; len > i; i++) {
            int mask = 51;
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;

                case 1:
                    mask = 53;
                    break;

                case 2:
                    mask = 7;
                    break;

                case 3:
                    mask = 87;
                    break;

                default:
                    mask = 51;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR pass.
    private static char[] toCharBuffer(String value) {
        // A one-character literal gets an XOR with the same value as the position-4 key, before
        // decodeChars applies its position-0 key. Longer or empty literals come back as their
        // plain char array.
        char[] buffer = value.toCharArray();
        int len = buffer.length;
        if (len == 1) {
            int ch = buffer[0];
            int key = 51;
            buffer[0] = (char) (ch ^ key);
        }

        return buffer;
    }
}

/*
 * Maps characters in field text through StringUtils.replaceChars, giving it the text followed by
 * decoded string 1 and then decoded string 0. Both strings are produced once at class
 * initialization by running each literal through toCharBuffer and then decodeChars, so apply holds
 * no state and does not depend on the cursor or the field.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class ReplaceFormatterOne implements MaskFilter {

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

    ReplaceFormatterOne(MaskEditor editor) {
        this.editor = editor;
    }

    @Override
    public String apply(String text, int cursor, ChampBase champ) {
        String[] parts = DECODED_STRINGS;
        // Index 1 is passed before index 0; reversing them would reverse the mapping.
        return StringUtils.replaceChars(text, parts[1], parts[0]);
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeChars(char[] buf) {
        // Keys cycle every five characters by i % 5, position 4 taking the default key. Each char
        // is changed in place, and the interned string is shared with any equal string.
        int len = buf.length;

        for (int i = 0; len > i; i++) {
            int val = 81;
            switch (i % 5) {
                case 0:
                    val = 85;
                    break;

                case 1:
                    val = 115;
                    break;

                case 2:
                    val = 18;
                    break;

                case 3:
                    val = 9;
                    break;

                default:
                    val = 81;
            }
            buf[i] = (char) (buf[i] ^ val);
        }

        return new String(buf).intern();
    }

    // Single-character literals get an extra XOR pass.
    private static char[] toCharBuffer(String value) {
        // A one-character literal is XORed with the same value as the position-4 key before
        // decodeChars applies its position-0 key. Longer or empty literals pass through unchanged
        // as a char array.
        char[] buf = value.toCharArray();
        if (buf.length == 1) {
            char c = buf[0];
            int key = 81;
            buf[0] = (char) (c ^ key);
        }

        return buf;
    }
}

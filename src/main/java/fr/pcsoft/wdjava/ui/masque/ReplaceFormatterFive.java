/*
 * Applies a fixed character substitution to field text. apply passes the text and the two decoded
 * strings, index 0 then index 1, to StringUtils.replaceChars, so the result depends only on the
 * text and those strings. Both strings are built once at class initialization, each literal going
 * through toCharBuffer and then decodeChars.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class ReplaceFormatterFive implements MaskFilter {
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

    ReplaceFormatterFive(MaskEditor editor) {
        this.editor = editor;
    }

    @Override
    public String apply(String s, int i, ChampBase champ) {
        // Argument order matters: swapping index 0 and index 1 would reverse the substitution.
        String[] fragments = DECODED_STRINGS;
        return StringUtils.replaceChars(s, fragments[0], fragments[1]);
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeChars(char[] chars) {
        // Every char is XORed in place with a key that repeats every five positions; the default
        // case supplies the key for position 4. The result is interned, so equal strings share one
        // instance.
        int length = chars.length;

        for (int i = 0; length > i; i++) {
            int code = chars[i];
            int mask = 123;
            switch (i % 5) {
                case 0:
                    mask = 21;
                    break;

                case 1:
                    mask = 41;
                    break;

                case 2:
                    mask = 43;
                    break;

                case 3:
                    mask = 101;
                    break;

                default:
                    mask = 123;
            }

            chars[i] = (char) (code ^ mask);
        }

        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR pass.
    private static char[] toCharBuffer(String source) {
        // Only a one-character literal gets this XOR, with the same value as the position-4 key,
        // on top of the position-0 mask in decodeChars. Other literals are returned as their plain
        // char array.
        char[] buffer = source.toCharArray();
        if (buffer.length == 1) {
            int value = buffer[0];
            int key = 123;
            buffer[0] = (char) (value ^ key);
        }
        return buffer;
    }
}

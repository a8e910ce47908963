/*
 * Swaps characters in typed text through StringUtils.replaceChars, with CHARS[0] as the first set
 * and CHARS[1] as the second. Both sets are produced once at class load by toChars followed by
 * decrypt, a per-index XOR whose constant repeats every five characters.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Filtre pour remplacer des caractères par d'autres caractères
 */
class FlagReplaceFilter implements MaskFilter {
    private static final String[] CHARS = {decrypt(toChars("")),
            decrypt(toChars(""))};

    final MaskEditor maskEditor;

    FlagReplaceFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }

    @Override
    public String apply(String val, int pos, ChampBase champ) {
        return StringUtils.replaceChars(val, CHARS[0], CHARS[1]);
    }

    /**
     * Works in place on the array it receives and returns that content as an interned string.
     */
    private static String decrypt(char[] res) {
        for (int i = 0, size = res.length; i < size; i++) {
            char c = res[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ (char) 6);
                    break;
                case 1:
                    c = (char) (c ^ (char) 106);
                    break;
                case 2:
                    c = (char) (c ^ (char) 96);
                    break;
                case 3:
                    c = (char) (c ^ (char) 60);
                    break;
                default:
                    c = (char) (c ^ (char) 44);
            }
            res[i] = c;
        }

        return new String(res).intern();
    }

    private static char[] toChars(String s) {
        char[] res = s.toCharArray();
        // A one-character input is XORed twice in total: here with the default-branch constant,
        // and then in decrypt with the case 0 constant.
        if (res.length == 1)
            res[0] = (char) (res[0] ^ (char) 44);

        return res;
    }
}

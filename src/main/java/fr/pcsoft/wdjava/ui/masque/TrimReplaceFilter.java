/*
 * Replaces characters with StringUtils.replaceChars, with CHARS[0] first and CHARS[1] second, and
 * then trims the result. The sets are computed at class load from literals passed through toChars
 * and then decrypt, a per-position XOR that cycles through five constants.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Filtre qui remplace des caractères puis applique la méthode trim()
 */
class TrimReplaceFilter implements MaskFilter {
    private static final String[] CHARS = {decrypt(toChars("")),
            decrypt(toChars(""))};

    final MaskEditor maskEditor;

    @Override
    public String apply(String val, int pos, ChampBase champ) {
        // String.trim removes leading and trailing characters up to U+0020, so a replacement that
        // puts a space at either end loses it; calling trim also requires replaceChars to return a
        // non-null string.
        return StringUtils.replaceChars(val, CHARS[0], CHARS[1]).trim();
    }

    /**
     * Création d'une instance de filtre
     */
    TrimReplaceFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }

    private static String decrypt(char[] res) {
        for (int i = 0, max = res.length; i < max; i++) {
            char c = res[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ (char) 15);
                    break;
                case 1:
                    c = (char) (c ^ (char) 67);
                    break;
                case 2:
                    c = (char) (c ^ (char) 33);
                    break;
                case 3:
                    c = (char) (c ^ (char) 68);
                    break;
                default:
                    c = (char) (c ^ (char) 113);
            }
            res[i] = c;
        }

        return new String(res).intern();
    }

    private static char[] toChars(String s) {
        char[] res = s.toCharArray();
        // The extra XOR with the default-branch constant applies to one-character input only.
        if (res.length == 1)
            res[0] = (char) (res[0] ^ (char) 113);

        return res;
    }
}

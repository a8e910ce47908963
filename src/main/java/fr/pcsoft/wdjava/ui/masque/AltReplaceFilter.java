/*
 * Rewrites typed text by passing it to StringUtils.replaceChars with two character sets that are
 * built once when the class loads. Each set comes from a literal run through toChars and then
 * decrypt, which XORs every character with one of five constants chosen by its index.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Filtre qui remplace les caractères en entrée par les caractères à remplacer
 */
class AltReplaceFilter implements MaskFilter {
    private static final String[] CHARS = {decrypt(toChars("")), decrypt(toChars(""))};

    final MaskEditor maskEditor;

    @Override
    public String apply(String val, int pos, ChampBase champ) {
        return StringUtils.replaceChars(val, CHARS[0], CHARS[1]);
    }

    /**
     * Création d'une instance de filtre
     */
    AltReplaceFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }

    private static String decrypt(char[] res) {
        for (int i = 0, size = res.length; i < size; i++) {
            char c = res[i];
            // Index 5 uses the same constant as index 0, and XORing twice with one constant gives
            // back the original character.
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ (char) 76);
                    break;
                case 1:
                    c = (char) (c ^ (char) 97);
                    break;
                case 2:
                    c = (char) (c ^ (char) 17);
                    break;
                case 3:
                    c = (char) (c ^ (char) 11);
                    break;
                default:
                    c = (char) (c ^ (char) 75);
            }
            res[i] = c;
        }

        return new String(res).intern();
    }

    private static char[] toChars(String s) {
        char[] res = s.toCharArray();
        // A single character is XORed here with the default-branch constant, and decrypt then XORs
        // it again with the case 0 constant.
        if (res.length == 1)
            res[0] = (char) (res[0] ^ (char) 75);

        return res;
    }
}

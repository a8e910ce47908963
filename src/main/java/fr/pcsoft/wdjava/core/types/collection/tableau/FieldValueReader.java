/*
 * Implements Extracteur by reading one reflected Field from each object it is given and returning
 * it as a WDObjet. The Field and a WDTableau are supplied at construction. An inaccessible field
 * is logged and yields null instead of an exception.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.lang.reflect.Field;

class FieldValueReader implements Extracteur {
    final Field field;
    final WDTableau tableau;
    private static final String errorMessage = decodeString(prepareChars(""));

    FieldValueReader(WDTableau tableau, Field field) {
        this.tableau = tableau;
        this.field = field;
    }

    @Override
    public WDObjet extraire(WDObjet objet) {
        try {
            // Field.get requires the field to be accessible here, and the cast means a field
            // holding a non-WDObjet value throws ClassCastException.
            return (WDObjet) field.get(objet);
        } catch (IllegalAccessException exception) {
            // The failure is logged with the exception and null is returned, so callers must
            // accept a null extraction.
            DebugAsserts.logError(errorMessage, exception);
            return null;
        }
    }

    // Decodes an obfuscated string constant
    private static String decodeString(char chars[]) {
        // XORs each char in place with one of five keys picked by position modulo 5.
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            switch (j % 5) {
                default:
                    chars[j] = (char) (c ^ 0x20);
                    break;

                case 0:
                    chars[j] = (char) (c ^ 0x6a);
                    break;

                case 1:
                    chars[j] = (char) (c ^ 0x67);
                    break;

                case 2:
                    chars[j] = (char) (c ^ 0x41);
                    break;

                case 3:
                    chars[j] = (char) (c ^ 0x11);
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x20;
        return chars;
    }
}

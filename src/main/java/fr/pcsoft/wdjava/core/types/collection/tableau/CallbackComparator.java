/*
 * Orders WDObjet values for a java.util.Comparator-based sort by running a user callback on each
 * pair and using its integer result. Both objects go to the callback in one array. An exception
 * thrown by the callback makes the pair compare as equal, and an empty result is reported through
 * WDErreurManager.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDVoid;

import java.util.Comparator;

class CallbackComparator implements Comparator {
    private final WDCallback callback;
    /**
     * Message key for the empty-result error, computed once at class load.
     */
    private static final String errorMessage = decodeString(prepareChars(""));

    public CallbackComparator(WDCallback cCallback) {
        callback = cCallback;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        WDObjet first = (WDObjet) obj;
        WDObjet second = (WDObjet) obj1;
        WDObjet result;
        try {
            // Operands go in compare order, so under the Comparator contract a negative result
            // places first before second.
            result = callback.execute(1, new WDObjet[]{first, second});
        } catch (Exception exception) {
            // Any exception counts as equality, which leaves the pair's relative order to the
            // sorting algorithm.
            return 0;
        }
        if (result == null || (result instanceof WDVoid))
            WDErreurManager.a(Messages.normalizeKey(errorMessage));
        return result.getInt();
    }

    // Decodes an obfuscated string constant
    private static String decodeString(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            switch (j % 5) {
                default:
                    chars[j] = (char) (c ^ 0x40);
                    break;

                case 0:
                    chars[j] = (char) (c ^ 0x33);
                    break;

                case 1:
                    chars[j] = (char) (c ^ 0x62);
                    break;

                case 2:
                    chars[j] = (char) (c ^ 0x31);
                    break;

                case 3:
                    chars[j] = (char) (c ^ 0xf);
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x40;
        return chars;
    }
}

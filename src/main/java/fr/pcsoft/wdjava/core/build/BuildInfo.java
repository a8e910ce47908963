/*
 * Builds a dotted version string and a build number from build-scope configuration values. The
 * lookup keys sit in encodedStrings, which is filled once at class initialization by passing each
 * literal through splitChars and then decrypt.
 */
package fr.pcsoft.wdjava.core.build;

import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ConfigScope;

public final class BuildInfo {

    public static String getVersion() {
        // Joins four values with dots, reading keys 5, 2, 4 and 1 in that order; a missing key
        // gives an empty part. The suffix at index 3 is appended only when the flag at index 0 is
        // true.
        return AppConfig.getString(ConfigScope.BUILD, encodedStrings[5], "") + "." +
                AppConfig.getString(ConfigScope.BUILD, encodedStrings[2], "") + "." +
                AppConfig.getString(ConfigScope.BUILD, encodedStrings[4], "") + "." +
                AppConfig.getString(ConfigScope.BUILD, encodedStrings[1], "") +
                (AppConfig.getBoolean(ConfigScope.BUILD, encodedStrings[0], false) ? encodedStrings[3] : "");
    }

    public static int getBuildNumber() {
        // Reads the same key as the first version part, as an int that defaults to 0.
        return AppConfig.getInt(ConfigScope.BUILD, encodedStrings[5], 0);
    }

    private static char[] splitChars(String data) {
        char[] chars = data.toCharArray();
        // A one-character input is XORed with 0x0D here, before decrypt XORs it again.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x0000000D);
        }
        return chars;
    }
    private static String decrypt(char[] ascii) {
        for (int index = 0, len = ascii.length; index < len; index++) {
            int key;
            // The key repeats every five positions; for example, index 7 gives 7 % 5 = 2, so the
            // key is 0x32.
            switch (index % 5) {
            case 0x00000000:
                key = 0x0000006B;
                break;
            case 0x00000001:
                key = 0x00000054;
                break;
            case 0x00000002:
                key = 0x00000032;
                break;
            case 0x00000003:
                key = 0x00000014;
                break;
            default:
                key = 0x0000000D;
                break;
            }
            ascii[index] = (char) (ascii[index] ^ key);
        }
        return new String(ascii).intern();
    }
    private static final String[] encodedStrings = new String[] {
            decrypt(splitChars("")),
            decrypt(splitChars("")),
            decrypt(splitChars("")),
            decrypt(splitChars("")),
            decrypt(splitChars("")),
            decrypt(splitChars(""))
    };
}

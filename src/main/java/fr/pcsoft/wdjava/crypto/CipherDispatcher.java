/*
 * Computes a digest or keyed MAC of a byte array for a numeric algorithm code. On Android with the
 * native library loaded, the work goes to a native call. Otherwise the code is mapped to an
 * algorithm name from the string table and a DigestAlgorithm or MacAlgorithm runs it. That
 * instance is kept per thread and reused while the algorithm name and kind stay the same.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.build.BuildInfo;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class CipherDispatcher {
    /**
     * Decoded once at class load. The indices are used by the algorithm switch in transform and
     * for error message keys.
     */
    private static final String[] strings = new String[]{
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")), xorDecode(stringToChars("")),
            xorDecode(stringToChars("")), xorDecode(stringToChars("")),
            xorDecode(stringToChars("")), xorDecode(stringToChars("")),
            xorDecode(stringToChars("")), xorDecode(stringToChars(""))
    };

    private static ThreadLocal<HashAlgorithm> cache = null;

    /**
     * Chosen once at class load. It is true only on Android when the native library is loaded, and
     * the static block below may turn it off.
     */
    private static boolean useNativeHelper = (DeviceUtils.getPlatform() == Platform.ANDROID) && WDJNIHelper.isNativeLoaded();

    static {
        // En build 25, le mode natif n'est conservé que si l'application l'autorise
        if (BuildInfo.getBuildNumber() == 25 && !ApplicationManager.getInstance().isNativeCryptoAllowed()) {
            useNativeHelper = false;
        }
    }

    public static byte[] transform(byte[] data, int algorithm, WDObjet clef) throws
            CryptoException, WDJNIException {
        // needUpdate marks the keyed MAC codes, and needFinal marks the codes whose output is
        // hashed a second time.
        boolean needUpdate = false;
        boolean needFinal = false;
        if (useNativeHelper) {
            byte[] clefData = null;
            if (clef != null) {
                if (!clef.isMemoBinaire() && algorithm >= 128 && algorithm <= 137) {
                    // Pour ces algorithmes, une clé chaîne est convertie en ISO-8859-1
                    clefData = WDConversions.toBytesCharset(clef.getString(), StandardCharsets.ISO_8859_1.name());
                } else {
                    // For every other case, including binary keys in that range, the binary data
                    // of the key is passed unchanged.
                    clefData = clef.getDonneeBinaire();
                }
            }
            // The algorithm code is passed through as is, so the switch below does not apply on
            // this path.
            return WDJNIHelper.invokeBinary(10, 229, algorithm, data, clefData);
        } else {
            byte[] clefData = null;
            if (clef != null) {
                clefData = clef.getDonneeBinaire();
            }

            String algo = null;
            switch (algorithm) {
                case 0:
                    algo = strings[9];
                    break;
                case 1:
                    algo = strings[11];
                    break;
                case 16:
                    algo = strings[0];
                    break;
                case 17:
                    algo = strings[7];
                    break;
                case 18:
                    algo = strings[3];
                    break;
                case 19:
                    algo = strings[12];
                    break;
                case 20:
                    needFinal = true;
                    algo = strings[7];
                    break;
                case 256:
                    needUpdate = true;
                    algo = strings[6];
                    break;
                case 272:
                    needUpdate = true;
                    algo = strings[4];
                    break;
                case 273:
                    needUpdate = true;
                    algo = strings[8];
                    break;
                case 274:
                    needUpdate = true;
                    algo = strings[13];
                    break;
                case 275:
                    needUpdate = true;
                    algo = strings[2];
                    break;
                case 276:
                    needUpdate = true;
                    needFinal = true;
                    algo = strings[8];
                    break;
                default:
                    // An unknown code fails here, before the per-thread cache is created or
                    // changed.
                    throw new CryptoException(Messages.normalizeKey(strings[1]));
            }

            // Ca va permettre de garder le même "moule' entre les appels...
            if (cache == null) {
                cache = new ThreadLocal<>();
            }
            HashAlgorithm cached = cache.get();
            HashAlgorithm hashAlgorithm = cached;
            if (needUpdate) {
                try {
                    // A cached MAC of the same name is reused and only given the new key, because
                    // the key may differ from one call to the next.
                    if (hashAlgorithm != null && hashAlgorithm instanceof MacAlgorithm && hashAlgorithm.getAlgorithm().equals(algo)) {
                        ((MacAlgorithm) hashAlgorithm).setKey(clefData);
                    } else {
                        hashAlgorithm = new MacAlgorithm(algo, clefData);
                    }
                } catch (NoSuchAlgorithmException e) {
                    // A missing MAC algorithm is reported with a message built from a system
                    // property value.
                    throw new CryptoException(Messages.normalizeKey(strings[10], System.getProperty(strings[5])));
                } catch (InvalidKeyException e) {
                    // The message of the key exception is passed on as is.
                    throw new CryptoException(e.getMessage());
                }
            } else {
                // A digest is reused only when the cached instance is a DigestAlgorithm with the
                // same name. A MacAlgorithm of any name is replaced.
                if (hashAlgorithm == null || !(hashAlgorithm instanceof DigestAlgorithm) || !hashAlgorithm.getAlgorithm().equals(algo)) {
                    try {
                        hashAlgorithm = new DigestAlgorithm(algo);
                    } catch (NoSuchAlgorithmException e) {
                        throw new CryptoException(Messages.normalizeKey(strings[1]));
                    }
                }
            }
            // The thread's slot keeps the instance that was used last. A call with a different
            // algorithm replaces it, and the next call for the earlier algorithm builds a new one.
            if (hashAlgorithm != cached) {
                cache.set(hashAlgorithm);
            }

            byte[] result = hashAlgorithm.hash(data);
            // For code 20 the result is H(H(data)). For code 276 it is MAC(MAC(data)) with the
            // same key.
            if (needFinal) {
                result = hashAlgorithm.hash(result);
            }
            return result;
        }
    }


    /**
     * XORs each char in place with a five-char key that repeats. j cycles 0,1,2,3,4,0… and the
     * result is interned.
     */
    private static String xorDecode(char[] stringChars) {
        int j = 0;
        char[] keyChars = new char[]{'d', 'D', '>', 'E', 'H'};
        int l = keyChars.length;
        for (int i = 0, m = stringChars.length; m > i; i++) {
            stringChars[i] = (char) (stringChars[i] ^ keyChars[j]);
            j = ++j % l;
        }
        return new String(stringChars).intern();
    }

    /**
     * An input of exactly one char is first XORed with 72, and any other length is returned
     * unchanged before xorDecode runs.
     */
    private static char[] stringToChars(String toCrypte) {
        char[] chars;
        if ((chars = toCrypte.toCharArray()).length == 1) {
            chars[0] = (char) (chars[0] ^ 72);
        }
        return chars;
    }
}

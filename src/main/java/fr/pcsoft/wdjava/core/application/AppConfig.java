/*
 * Reads typed configuration values (boolean, string, int) from a property set chosen by scope. The
 * SYSTEM scope maps to the JVM system properties. Every other scope is loaded from a classpath
 * resource whose path depends on the running platform, and is cached after a successful load. Each
 * getter calls loadProperties, then falls back to the caller's default when the key is absent. All
 * string constants are built during class initialisation by passing char arrays through toXorChars
 * and xorDecode.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class AppConfig {
  /**
   * Every key is computed by toXorChars then xorDecode while the class initialises, so these
   * constants are ready before any getter runs.
   */
  public final static String CONFIG_KEY_1 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_2 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_3 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_4 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_5 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_6 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_7 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_8 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_9 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_10 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_11 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_12 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_13 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_14 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_15 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_16 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_17 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_18 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_19 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_20 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_21 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_22 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_23 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_24 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_25 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_26 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_27 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_28 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_29 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_30 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_31 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_32 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_33 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_34 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_35 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_36 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_37 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_38 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_39 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_40 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_41 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_42 = xorDecode(toXorChars("")); //$NON-NLS-1$
  public final static String CONFIG_KEY_43 = xorDecode(toXorChars("")); //$NON-NLS-1$
  /**
   * Lookup table read by position in loadProperties, getBoolean and getInt (indices 0 to 12), so
   * reordering or inserting entries changes which text each caller uses.
   */
  private final static String[] FALLBACK_VALUES = {
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")) //$NON-NLS-1$
  };
  /**
   * Holds only property sets that loaded successfully; the SYSTEM scope is never stored here
   * because loadProperties returns before reaching the cache.
   */
  private static HashMap<ConfigScope,Properties> propertiesCache = new HashMap<ConfigScope,Properties>();
  private static final Properties loadProperties(ConfigScope scope) {
    // The live system property set is returned directly, so later System.setProperty calls are
    // visible to the getters.
    if (scope == ConfigScope.SYSTEM)
      return System.getProperties();
    Properties props = propertiesCache.get(scope);
    if (props != null)
      return props;
    props = new Properties();
    InputStream is = null;
    try {
      final String platform;
      // The platform segment of the resource path comes from entry 10 on Android and entry 9
      // otherwise, so each platform reads its own resource for the same scope.
      if (DeviceUtils.getPlatform() == Platform.ANDROID)
        platform = FALLBACK_VALUES[10];
      else
        platform = FALLBACK_VALUES[9];
      is = AppConfig.class.getClassLoader().getResourceAsStream(FALLBACK_VALUES[11] + platform + "" + scope.getFileName()); //$NON-NLS-1$
      // When the resource is missing, nothing is cached and the empty set is returned, so every
      // later call for this scope repeats the lookup.
      if (is != null) {
        props.load(is);
        propertiesCache.put(scope, props);
        return props;
      }
    } catch (IOException e) {
      // A read failure is logged and the set is not cached; it may still hold the entries read
      // before the failure.
      DebugAsserts.logError(FALLBACK_VALUES[12], e);
    } finally {
      StreamUtils.closeQuietly((Closeable) is);
    }
    // not cached: an empty (or partially loaded) set is returned
    return props;
  }

  /**
   * The stored text is lowercased and compared first against the words that mean true, then
   * against those that mean false; a text matching neither list, or an absent key, yields
   * defaultValue.
   */
  public static boolean getBoolean(ConfigScope scope, String key, boolean defaultValue) {
    final Properties props = loadProperties(scope);
    if (props != null) {
      final String v = props.getProperty(key);
      if (v != null) {
        String testValue = v.toLowerCase();
        if (testValue.equals("") || testValue.equals(FALLBACK_VALUES[4]) || testValue.equals("") || testValue.equals(FALLBACK_VALUES[0]) || testValue.equals(FALLBACK_VALUES[3]) || testValue.equals(FALLBACK_VALUES[2])) //$NON-NLS-1$
          return true;
        else if (testValue.equals("") || testValue.equals(FALLBACK_VALUES[1]) || testValue.equals(FALLBACK_VALUES[7]) || testValue.equals(FALLBACK_VALUES[5]) || testValue.equals(FALLBACK_VALUES[6])) //$NON-NLS-1$
          return false;
      }
    }
    return defaultValue;
  }

  /**
   * Returns the stored text exactly as loaded, so defaultValue applies only when the key is
   * absent.
   */
  public static String getString(ConfigScope scope, String key, String defaultValue) {
    final Properties props = loadProperties(scope);
    if (props != null) {
      final String v = props.getProperty(key);
      if (v != null)
        return v;
    }
    return defaultValue;
  }

  /**
   * A malformed number is logged and gives 0, not defaultValue: with default 5, "12" returns 12
   * but "12a" returns 0. Only an absent key returns the default.
   */
  public static int getInt(ConfigScope scope, String key, int defaultValue) {
    final Properties props = loadProperties(scope);
    if (props != null) {
      final String v = props.getProperty(key);
      if (v != null)
        try {
          return Integer.parseInt(v);
        } catch (NumberFormatException e) {
          DebugAsserts.logError(FALLBACK_VALUES[8], e);
          return 0;
        }
    }
    return defaultValue;
  }
  /**
   * XORs each char in place with a five-value key chosen by i % 5, then interns the result; for
   * example, index 7 gives 7 % 5 = 2 and uses 0x49. The passed array is overwritten.
   */
  private static String xorDecode(char[] data) {
    final int KEY_LEN = 5;
    for (int i = 0, n = data.length; n > i; i++) {
       char c = data[i];
       int k;
       switch (i % KEY_LEN) {
          case 0:
             k = 0x24;
             break;
          case 1:
             k = 0x06;
             break;
          case 2:
             k = 0x49;
             break;
          case 3:
             k = 0x5D;
             break;
          default:
             k = 0x29;
             break;
       }
       data[i] = (char) (c ^ k);
    }
    return new String(data).intern();
 }

 /**
  * Copies the chars, and XORs a single-char input with 0x29 first; xorDecode then applies 0x24 at
  * index 0, so one char ends up XORed with 0x0D in total.
  */
 private static char[] toXorChars(String s) {
    final char[] tmp = s.toCharArray();
    if (tmp.length == 1) {
       tmp[0] ^= 0x29;
    }
    return tmp;
 }
}

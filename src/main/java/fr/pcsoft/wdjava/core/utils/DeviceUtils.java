/*
 * Collects static device and platform queries for the runtime: OS and API level checks, memory and
 * storage sizes, device identity, vibration, logging tagged with the application's name, and
 * device model matching. Most text constants it compares or passes on come from the strings table,
 * which is built once at class load by passing each entry through toChars and then decrypt.
 * Entries are read only by fixed index, so reordering them changes behaviour throughout. Many
 * methods reach context, resources and system services through ApplicationManager.getInstance(),
 * so the application manager must be set up before they are called. isVersionSupported, built on
 * getApiLevel, selects between the code paths that differ across Android releases.
 */
package fr.pcsoft.wdjava.core.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;


public class DeviceUtils {
   /**
    * Filled during class initialisation and read only by index, so an entry's position is its
    * identity; the two helpers at the end of the class produce each value.
    */
   private static final String[] strings = {
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars(""))
   };

  /**
   * Only MODE_FOUR is tested in this class, in getStorageSize; any other value, these included,
   * takes its free-space branch.
   */
  public final static int MODE_ONE = 1;

  public final static int MODE_TWO = 2;

  public final static int MODE_THREE = 3;

  public final static int MODE_FOUR = 4;

	

  public static Platform getPlatform() {
    return Platform.ANDROID;
  }






  public static boolean isEnabled() {
    return true;
  }


  public static final boolean isDisabled() {
    return false;
  }



  /**
   * Null until the first isSystemMatch call; afterwards it holds that result for as long as the
   * class stays loaded.
   */
  private static Boolean systemMatchCache = null;
  // Computed once: a configuration value is checked first, then the lines of a system file
  public static final boolean isSystemMatch()
  {
    if (systemMatchCache == null)
    {
      // When the key is absent, the default strings[0] is used, and it is lowercased like any
      // configured value before the comparisons.
      String vsValue = AppConfig.getString(ConfigScope.SYSTEM, strings[1], strings[0]).toLowerCase();
      if (vsValue.startsWith(strings[0]) || vsValue.equals(strings[4]))
        systemMatchCache = true;
      else
      {
        // Starts as false, so a missing file, a read error or a file with no matching line all
        // leave the answer false.
        systemMatchCache = Boolean.valueOf(false);
        File fileTest = new File(strings[3]);
        if (fileTest.exists())
        {
          BufferedReader rd = null;
          try
          {
            rd = new BufferedReader(new FileReader(fileTest));
            String strLine;
            while ((strLine = rd.readLine()) != null)
    				{
              strLine = strLine.toLowerCase();
              // A line matches when, after lowercasing, it starts with strings[2] and contains
              // strings[0]; the first match ends the scan.
              if (strLine.startsWith(strings[2]) && strLine.contains(strings[0]))
              {
                systemMatchCache = Boolean.valueOf(true);
                break;
              }
            }
          }
          catch (IOException ex)
          {
            // The read error is logged and swallowed; a match breaks out of the loop before any
            // further read, so the cached value here is still false.
            DebugAsserts.logError(strings[5], ex);
    			}
          finally
          {
            // A failure while closing is ignored, because the result is already decided.
            if (rd != null) {
              try
              {
                rd.close();
              }
              catch (IOException ex)
              {
              }
            }
          }
        }
      }
    }
    return systemMatchCache.booleanValue();
  }



  /** Répertoire du stockage partagé de l'appareil. */
  public static final File getStorageDirectory() throws TypedFileName
  {
    return getExternalStorageDirectory();
  }

  public static final boolean isNougatOrLater()
  {
    return isVersionSupported(AndroidVersion.NOUGAT);
  }

  public static final File getExternalStorageDirectory() throws TypedFileName
  {
    // From Marshmallow on, the permission has to be granted before the directory is used
    if (isVersionSupported(AndroidVersion.MARSHMALLOW)) {
      try {
        // A refused permission surfaces as a TypedFileName with code 101794 that carries the
        // permission error's message, so callers never receive the directory without the
        // permission.
        PermissionManager.requestPermissionsDefault(strings[32], strings[31]);
      } catch (PermissionException vException) {
        throw new TypedFileName(101794, vException.getMessage());
      }
    }
    return Environment.getExternalStorageDirectory();
  }


  /**
   * Class.forName loads and initialises the class named by strings[35] if it is present; only its
   * absence is reported as false.
   */
  public static final boolean isClassAvailable()
  {
    try {
      Class.forName(strings[35]);
      return true;
    } catch (ClassNotFoundException ex) {
      return false;
    }
  }


  /**
   * The storage state is mapped to a code: strings[9] gives 1, strings[8] gives 2, and any other
   * state gives 0.
   */
  @Deprecated
  public static final int getExternalStorageStatus()
  {
    String vsState = Environment.getExternalStorageState();
    if (strings[9].equals(vsState)) {
      return 1;
    }
    if (strings[8].equals(vsState)) {
      return 2;
    }
    return 0;
  }

  public static String getOsDescription()
  {
    // The result is the prefix strings[45] followed directly by the release string, with no
    // separator added.
    return strings[45] + getOsVersion();
  }


  public static final String getOsVersion()
  {
    return Build.VERSION.RELEASE;
  }


  public static final int getApiLevel()
  {
    return Build.VERSION.SDK_INT;
  }


  public static final String getApiLevelName()
  {
    return getVersionLabel(getApiLevel());
  }
  
	public static int getNightMode() {
  	// Only the night bits of uiMode are kept. Night yes gives 1, night no gives 2, undefined (0)
  	// gives -1, and any other value trips an assertion and also gives -1.
  	int vnVal = ApplicationManager.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		switch(vnVal) {
			case 0:
				break;
			case Configuration.UI_MODE_NIGHT_NO:
				return 2;
			case Configuration.UI_MODE_NIGHT_YES:
				return 1;
			default:
	    	DebugAsserts.fail(strings[27]);
				break;
		}
		return -1;
	}




  /**
   * Several levels share one label, so 5, 6 and 7 all return strings[12]. Levels below 3 or above
   * 30 fall through to strings[13].
   */
  public static final String getVersionLabel(int nApiLevel)
  {
    switch (nApiLevel)
    {
      case 3: return strings[22];
      case 4: return strings[25];
      case 5: return strings[12];
      case 6: return strings[12];
      case 7: return strings[12];
      case 8: return strings[10];
      case 9: return strings[21];
      case 10: return strings[21];
      case 11: return strings[14];
      case 12: return strings[14];
      case 13: return strings[14];
      case 14: return strings[17];
      case 15: return strings[17];
      case 16: return strings[26];
      case 17: return strings[26];
      case 18: return strings[26];
      case 19: return strings[20];
      case 20: return strings[20];
      case 21: return strings[11];
      case 22: return strings[11];
      case 23: return strings[15];
      case 24: return strings[19];
      case 25: return strings[19];
      case 26: return strings[18];
      case 27: return strings[18];
      case 28: return strings[16];
      case 29: return strings[24];
      case 30: return strings[23];
    }
    return strings[13];
  }


   public static final long getTotalMemory() {
     // Before Jelly Bean, the first line of the file named by strings[46] is split on strings[48],
     // and its second field is read as kilobytes and multiplied by 1024; a field of 2048 gives
     // 2097152. From Jelly Bean on, totalMem from ActivityManager.MemoryInfo is returned.
     if (!isVersionSupported(AndroidVersion.JELLY_BEAN)) {
       String load = null;
       long vnRam = 0;
       BufferedReader vnReader = null;
       try {
         String memInfo = strings[46];
         FileReader inputStreamReader = new FileReader(memInfo);
         vnReader = new BufferedReader(inputStreamReader, 8192);
         load = vnReader.readLine();

         String[] vasValues = load.split(strings[48]);
         for (String str : vasValues) {
           // Each field is logged at info level, using the whole first line as the tag.
           Log.i(load, str + "\t");
         }
         load = vasValues[1];

         vnRam = Integer.valueOf(load).intValue() * 1024;
         vnReader.close();
       }
       catch (IOException ex) {
         // a read failure leaves the size at 0
       }
       finally {
         // Runs on success as well, after the explicit close above, and on failure, where it is
         // the only close.
         StreamUtils.closeQuietly(vnReader);
       }

       return vnRam;
     }

     ActivityManager activityManager = (ActivityManager)ApplicationManager.getInstance().getSystemService(strings[47]);
     ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
     activityManager.getMemoryInfo(mi);
     return mi.totalMem;
   }


  /**
   * Returns free bytes on the data partition as available blocks times block size; 1000 blocks of
   * 4096 bytes give 4096000. From API 18 the long getters are used, and before that the int ones.
   */
  public static long getAvailableDataSpace() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize;
    long availableBlocks;
    if (Build.VERSION.SDK_INT >= 18) {
      blockSize = stat.getBlockSizeLong();
      availableBlocks = stat.getAvailableBlocksLong();
    }
    else {
      blockSize = stat.getBlockSize();
      availableBlocks = stat.getAvailableBlocks();
    }

    return availableBlocks * blockSize;
  }


  /**
   * Computed the same way as getAvailableDataSpace, but counting every block; 2000 blocks of 4096
   * bytes give 8192000.
   */
  public static long getTotalDataSpace() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize;
    long blockCount;
    if (Build.VERSION.SDK_INT >= 18) {
      blockSize = stat.getBlockSizeLong();
      blockCount = stat.getBlockCountLong();
    }
    else {
      blockSize = stat.getBlockSize();
      blockCount = stat.getBlockCount();
    }

    return blockCount * blockSize;
  }




  /**
   * BRAND, PRODUCT and DEVICE are joined with empty separators, so they run together.
   * matchesDeviceType compares this whole string for SAMSUNG_NEXUS_S.
   */
  public static final String getDeviceInfo()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(Build.BRAND);
    sb.append("");
    sb.append(Build.PRODUCT);
    sb.append("");
    sb.append(Build.DEVICE);
    return sb.toString();
  }


  /**
   * Reads system setting strings[7]. It returns an empty string when there is no content resolver
   * or the setting is unset, and never returns null.
   */
  public static final String getSystemSettingValue()
  {
    String output = "";
    ContentResolver contentResolver = ApplicationManager.getInstance().getContentResolver();
    if (contentResolver != null) {
      output = Settings.System.getString(contentResolver, strings[7]);
      if (output == null)
      {
        output = "";
      }
    }
    return output;
  }

  public static final String getDeviceId() throws CodeException {
    try {
      // The permission strings[29] is requested before the telephony service is touched; a refusal
      // becomes a CodeException with the same message.
      PermissionManager.requestPermissionsDefault(new String[]{strings[29]});
    } catch(PermissionException vException){
      throw new CodeException(vException.getMessage());
    }

    TelephonyManager vTelephonyManager = (TelephonyManager)ApplicationManager.getInstance().getSystemService(strings[28]);
    if(vTelephonyManager==null)
      return "";
    // With no telephony service the result is an empty string. From Oreo on, getImei is used;
    // earlier releases use getDeviceId.
    if(DeviceUtils.isVersionSupported(AndroidVersion.OREO) ) {
      try {
        return vTelephonyManager.getImei();
      } catch(SecurityException vException) {
        // from Android 10 on, only privileged apps may read it
        return "";
      }
    }
    return vTelephonyManager.getDeviceId();
  }


  
  
  public static boolean isHardwareKeyboardAvailable() {
  	Configuration vConf = ApplicationManager.getInstance().getResources().getConfiguration();
  	// True only when the configuration reports a QWERTY keyboard; other hardware keyboard types
  	// count as absent.
  	return Configuration.KEYBOARD_QWERTY == vConf.keyboard;
  }


	public static final void vibrate(int pTimeInMS) {
  	// Wrapping the duration in a one-element array sends it down vibratePattern's single-duration
  	// branch.
  	vibratePattern(new long[]{pTimeInMS});
	}


	public static final void vibratePattern(long[] pmsPattern) {
    ApplicationManager appManager = ApplicationManager.getInstance();
    // Returns without doing anything when permission strings[34] is not granted or the vibrator
    // service is missing, so callers get no error.
    if(appManager.getContext().checkCallingOrSelfPermission(strings[34]) != PackageManager.PERMISSION_GRANTED)
    	return;

    Vibrator vibrator = (Vibrator) appManager.getSystemService(strings[33]);
    if(vibrator == null)
    	return;

    // One element is played as a plain duration. Any other length, an empty array included, is
    // played as a pattern, and the repeat index -1 means the pattern plays once.
    if( pmsPattern.length == 1) {
    	vibrator.vibrate(pmsPattern[0]);
    }  else vibrator.vibrate(pmsPattern, -1);
  }

  public static final int getProcessId()
  {
    return android.os.Process.myPid();
  }

  public static final void logError(String PsMessage)
  {
    logAtLevelWithTag(PsMessage, Log.ERROR, true);
  }

  public static final void logInfo(String PsMessage) { logAtLevelWithTag(PsMessage, Log.INFO, true); }

  public static final void logDebug(String PsMessage) { logAtLevelWithTag(PsMessage, Log.DEBUG, true); }

  /**
   * 7 is Log.ASSERT, which the helper writes through Log.println.
   */
  public static final void logAssert(String PsMessage) { logAtLevelWithTag(PsMessage, 7, true); }
  public static final void logWarning(String PsMessage) {
    logAtLevelWithTag(PsMessage, Log.WARN, true);
  }

  /**
   * 6 is Log.ERROR. This variant skips the tag suffix; since the suffix is empty, its tag is the
   * same as logError's.
   */
  public static final void logErrorRaw(String PsMessage) { logAtLevelWithTag(PsMessage, 6, false); }

  private static void logAtLevelWithTag(String PsMessage, int PnLogLevel, boolean PmbAddTagSuffix)
  {
    // The tag is the application name. A null message is replaced by an empty string, so the Log
    // calls always receive text.
    String vsTag = ApplicationManager.getInstance().getAppName();
    if (PmbAddTagSuffix) {
      vsTag = vsTag + "";
    }
    if (PsMessage == null) {
      PsMessage = "";
    }
    switch (PnLogLevel) {
    default:
      // unknown levels are reported, then logged as verbose
      DebugAsserts.fail(strings[30]);
    case Log.VERBOSE:
      Log.v(vsTag, PsMessage);
      break;
    case Log.DEBUG:
      Log.d(vsTag, PsMessage); break;
    case Log.ERROR:
      Log.e(vsTag, PsMessage); break;
    case Log.INFO:
      Log.i(vsTag, PsMessage); break;
    case Log.WARN:
      Log.w(vsTag, PsMessage); break;
    case Log.ASSERT:
      Log.println(7, vsTag, PsMessage); break;
    }
  }

  public static void logAtLevel(int PnLogLevel, String PsMessage) {
    // These codes are this method's own, not Android's Log levels: 2 gives debug, 3 assert, 4
    // error and any other value info. For example, logAtLevel(3, m) logs at assert, not debug.
    if (PnLogLevel == 2)
      logDebug(PsMessage);
    else if (PnLogLevel == 3)
      logAssert(PsMessage);
    else if (PnLogLevel == 4)
      logError(PsMessage);
    else
      logInfo(PsMessage);
  }

	public static final boolean isLargeScreen() {
		double vnSize=DisplayUtils.getScreenDiagonal();
		// The comparison is inclusive, so a diagonal of exactly 7.0 counts as large.
		return vnSize >= 7.0f;
	} 
	

    public static final boolean currentDeviceMatches(DeviceModel pTypeMobile)
    {
      return matchesDeviceType(pTypeMobile);
    }

    /**
     * Nexus S compares the whole getDeviceInfo string. Galaxy S, S2 and S3 compare MODEL alone,
     * and the remaining three compare MODEL and BRAND together. MOTOROLA_MILESTONE and
     * SAMSUNG_GALAXY_TABLETTE check the same brand entry, strings[41]. Any other enum value gives
     * false.
     */
    public static final boolean matchesDeviceType(DeviceModel pTypeMobile)
    {
      boolean vResultat = false;

      switch (pTypeMobile)
      {
        case SAMSUNG_NEXUS_S:
          if (DeviceUtils.getDeviceInfo().equals(strings[39])) {
            vResultat = true;
          }
          break;
        case SAMSUNG_GALAXY_S2:
          if (Build.MODEL.equals(strings[42])) {
            vResultat = true;
          }
          break;
        case SAMSUNG_GALAXY_S:
          if (Build.MODEL.equals(strings[36])) {
            vResultat = true;
          }
          break;
        case SAMSUNG_GALAXY_S3:
          if (Build.MODEL.equals(strings[44])) {
            vResultat = true;
          }
          break;
        case MOTOROLA_MILESTONE:
          if ((Build.MODEL.equals(strings[38])) && (Build.BRAND.equals(strings[41]))) {
            vResultat = true;
          }
          break;
        case ALLVIEW_VIVA:
          if ((Build.MODEL.equals(strings[43])) && (Build.BRAND.equals(strings[37]))) {
            vResultat = true;
          }
          break;
        case SAMSUNG_GALAXY_TABLETTE:
          if ((Build.MODEL.equals(strings[40])) && (Build.BRAND.equals(strings[41]))) {
            vResultat = true;
          }
          break;
        default:
          vResultat = false;
      }
      return vResultat;
    }

	public static final boolean isVersionSupported(AndroidVersion pVersionOrMore) {
		int  vnCurrentVersion = DeviceUtils.getApiLevel();
		// The check is inclusive: a device at exactly the given version counts as supported.
		return vnCurrentVersion >=  pVersionOrMore.getNumero();
	}

	public static final boolean isApiLevelAtLeast(int pnApiLevel) {
		// Inclusive bound: a device at exactly pnApiLevel passes.
		return DeviceUtils.getApiLevel() >= pnApiLevel;
	}

	public static final boolean isApiLevelAtMost(int pnApiLevel) {
		// Inclusive bound: a device at exactly pnApiLevel passes.
		return DeviceUtils.getApiLevel() <= pnApiLevel;
	}

	public static final boolean isPrimaryAbiMatch() {
		// From Lollipop, only the first, primary entry of SUPPORTED_ABIS is tested; earlier
		// releases use CPU_ABI. Either way the test is substring containment of strings[6].
		if(DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP))
			return Build.SUPPORTED_ABIS[0].contains(strings[6]);

		return Build.CPU_ABI.contains(strings[6]);
	}

	public static final long getStorageSize(int pnMediaType) throws TypedFileName {
		// This goes through the permission request in getExternalStorageDirectory, so it can throw
		// TypedFileName before any size is read.
		File vFStorage = getExternalStorageDirectory();

		long vnFreeSpace = 0;
		if (vFStorage != null && vFStorage.exists()) {
			StatFs stats = new StatFs(vFStorage.getPath());
			// MODE_FOUR returns total bytes and any other value returns available bytes. A null or
			// missing directory gives 0; 500 free blocks of 4096 bytes give 2048000.
			if (pnMediaType == MODE_FOUR) {
				long totalBlocks = stats.getBlockCount();
				long blockSize = stats.getBlockSize();
				vnFreeSpace = totalBlocks * blockSize;
			}
			else {
				long freeBlocks = stats.getAvailableBlocks();
				long blockSize = stats.getBlockSize();
				vnFreeSpace = freeBlocks * blockSize;
			}
		}
		return vnFreeSpace;
	}

	public static final void checkGooglePlayServices() throws CodeException{

		int isGooglePlayServicesAvailable =  GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ApplicationManager.getInstance().getContext()); 
    // Returns normally when the services report success, or when the error is user-resolvable and
    // the user accepts the confirmation dialog. Otherwise it throws a CodeException with the error
    // string and the result code.
    if (isGooglePlayServicesAvailable != ConnectionResult.SUCCESS)
    {
      String vsMessage = GoogleApiAvailability.getInstance().getErrorString(isGooglePlayServicesAvailable);
      boolean vmbIsUserRecoverableError;
      vmbIsUserRecoverableError = GoogleApiAvailability.getInstance().isUserResolvableError(isGooglePlayServicesAvailable);
      if((vmbIsUserRecoverableError) && (DialogueManager.getInstance().showConfirm(isGooglePlayServicesAvailable, vsMessage)))
          return ;

      throw new CodeException(vsMessage, isGooglePlayServicesAvailable);
    }
	}

  /**
   * XORs each character in place with a key that cycles over five positions: 2, 51, 77, 62, 38.
   * The character at index 7 uses 77, since 7 % 5 is 2. The result is interned.
   */
  private static String decrypt(char[] value) {
    int len = value.length;
    for (int i = 0; len > i; ++i)
      value[i] = (char)(value[i] ^ (i % 5 == 0 ? 2 : i % 5 == 1 ? 51 : i % 5 == 2 ? 77 : i % 5 == 3 ? 62 : 38));
    return new String(value).intern();
  }

  private static char[] toChars(String source) {
    char[] chars = source.toCharArray();
    // A one-character input is also XORed with 38 before decrypt runs; inputs of any other length
    // pass through unchanged.
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 38);
    }
    return chars;
  }

}

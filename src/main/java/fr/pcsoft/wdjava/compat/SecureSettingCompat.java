/*
 * Reads a secure system setting as an integer instead of the base class's non-empty-string test,
 * and reports whether it is non-zero. The key and the log tag are decoded at class load.
 * getInstance never constructs this class, so an instance has to be created elsewhere.
 */
package fr.pcsoft.wdjava.compat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SecureSettingCompat extends JellyBeanMr1Compat
{
   /**
    * Entry 0 is only the log tag; entry 1 is the secure setting key.
    */
   private static final String[] settingNames = {
      decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
   };

   @SuppressLint("NewApi")
   @Override
   @SuppressWarnings("deprecation")
   public boolean isSecureSettingSet()
   {
      // Starts at 0, so a setting that is missing counts as not set.
      int nEnabled = 0;

      try
         {
            // getInt throws SettingNotFoundException when the key is absent; that case is only
            // logged and the value stays 0.
            nEnabled = android.provider.Settings.Secure.getInt(
                  ApplicationManager.getInstance().getContentResolver()
                  , settingNames[1]);
         }
      catch( Settings.SettingNotFoundException ex)
         {
            DebugAsserts.logError( settingNames[0] , ex );
         }

      // Any non-zero value counts as set; for example, 1 gives true and 0 gives false.
      return !(0 == nEnabled);
   }
   
   /**
    * An in-place XOR with five values cycling on index mod 5, then interned.
    */
   private static String decode(char[] toDecode)
   {
      int nLen = toDecode.length;
      for (int i = 0; nLen > i; i++)
      {
         char c = toDecode[i];
         switch (i % 5)
         {
            case 0:
               c ^= (char) 0x23;
            break;
            case 1:
               c ^= (char) 0x4A;
            break;
            case 2:
               c ^= (char) 0x65;
            break;
            case 3:
               c ^= (char) 0x07;
            break;
            default:
               c ^= (char) 0x60;
         }

         toDecode[i] = c;
      }

      return new String(toDecode).intern();
   }

   /**
    * A one-character key receives one more XOR; every other length passes through.
    */
   private static char[] prepareKey(String key)
   {
      char[] rawKey = key.toCharArray();

      if (rawKey.length == 1)
         rawKey[0] ^= (char) 0x60;

      return rawKey;
   }
}

/*
 * Reads a boolean state of an activity by calling, through reflection, a no-argument method whose
 * name is decoded at class load. Any failure gives false, the same value the base class always
 * returns.
 */
package fr.pcsoft.wdjava.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.N)
public class NougatCompat extends LollipopCompat
{
   /**
    * Decoded once at class load with this class's key set.
    */
   private static final String methodName = decode( prepareKey( "" ) );

   @Override
   public boolean isActivityFlagSet( Activity _activity )
   {
      boolean bRet = false;
      try
      {
         // getMethod on the runtime class finds public methods, including those inherited from the
         // framework Activity.
         Method flagGetter = _activity.getClass().getMethod( methodName );
         // The cast unboxes the result: a null or non-Boolean value throws, and the catch turns
         // that into false.
         bRet = (boolean) flagGetter.invoke( _activity );
      }
      catch( Exception ex )
      {
        // Voie de garage!
      }
      return bRet;
   }

   /**
    * An XOR with five values cycling on index mod 5, written back in place and interned.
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
               c ^= (char) 0x6E;
            break;
            case 1:
               c ^= (char) 0x05;
            break;
            case 2:
               c ^= (char) 0x58;
            break;
            case 3:
               c ^= (char) 0x1B;
            break;
            default:
               c ^= (char) 0x45;
         }

         toDecode[i] = c;
      }

      return new String(toDecode).intern();
   }

   /**
    * Only a one-character key is changed before decode.
    */
   private static char[] prepareKey(String key)
   {
      char[] rawKey = key.toCharArray();

      if (rawKey.length == 1)
         rawKey[0] ^= (char) 0x45;

      return rawKey;
   }

}

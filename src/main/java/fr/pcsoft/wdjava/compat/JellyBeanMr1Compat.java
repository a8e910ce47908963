/*
 * Gives the real, full screen size in raw mode, including system decorations, through
 * Display.getRealSize. It prefers the current activity's window manager and falls back to a system
 * service looked up by a name decoded at class load. Non-raw requests go to the Ice Cream Sandwich
 * implementation.
 */
package fr.pcsoft.wdjava.compat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class JellyBeanMr1Compat extends JellyBeanCompat
{
   /**
    * Decoded once at class load with this class's own key set; it is only used as the argument of
    * getSystemService.
    */
   private static final String serviceName = decode( prepareKey( "" ) );

   @SuppressWarnings({ "deprecation" })
   @SuppressLint("NewApi")
   @Override
   public Point getDisplaySize( boolean _bBrut )
   {
      android.graphics.Point size = new  android.graphics.Point();

      if (_bBrut)
      {
         Activity activit = ActivityHelper.getCurrentActivity();
         WindowManager wm = null;
         // Without a current activity, the application context still gives a window manager, so
         // raw mode works even when no screen is in front.
         if (activit != null)
            wm = activit.getWindowManager();
         else
            wm = (WindowManager) ApplicationManager.getInstance().getContext().getSystemService(serviceName);

         // A null window manager leaves the size at (0, 0).
         if (wm != null)
            wm.getDefaultDisplay().getRealSize(size);
      }
      else
         return super.getDisplaySize(_bBrut);
      return size;
   }

   /**
    * Same scheme as the other compat classes: an in-place XOR with five values cycling on index
    * mod 5, followed by interning; only the values differ.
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
               c ^= (char) 0x1B;
            break;
            case 1:
               c ^= (char) 0x3D;
            break;
            case 2:
               c ^= (char) 0x0F;
            break;
            case 3:
               c ^= (char) 0x62;
            break;
            default:
               c ^= (char) 0x0F;
         }

         toDecode[i] = c;
      }

      return new String(toDecode).intern();
   }

   /**
    * A one-character key is XORed once more before decode; other lengths are returned as they are.
    */
   private static char[] prepareKey(String key)
   {
      char[] rawKey = key.toCharArray();

      if (rawKey.length == 1)
         rawKey[0] ^= (char) 0xF;

      return rawKey;
   }

}

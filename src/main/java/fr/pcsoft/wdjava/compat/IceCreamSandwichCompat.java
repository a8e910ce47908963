/*
 * Adds scroll checks and a raw display size for Ice Cream Sandwich. getDisplaySize reads the
 * current activity's default display. In raw mode it calls two Display getters through reflection
 * whose names are decoded at class load; otherwise it uses Display.getSize. Any reflection failure
 * is logged and the DisplayMetrics size of the base class is returned.
 */
package fr.pcsoft.wdjava.compat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Display;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class IceCreamSandwichCompat extends HoneycombCompat
{
   /**
    * Decoded once at class load: entry 0 is only used as the log tag, and entries 1 and 2 are
    * looked up as no-argument Display methods giving width and height.
    */
   private static final String[] methodNames = { decode( prepareKey( "" ) ) , decode( prepareKey( "" ) ) , decode( prepareKey( "" ) ) };

	@SuppressLint("NewApi")
   @Override
	public final boolean canScrollHorizontally( View _view , int _direction)
   {
		return _view.canScrollHorizontally( _direction );
	}

	@SuppressLint("NewApi")
   @Override
	public final boolean canScrollVertically( View _view , int _direction)
   {
		return _view.canScrollVertically( _direction );
	}

	@SuppressLint("NewApi")
   @SuppressWarnings( "deprecation" )
   @Override
   public android.graphics.Point getDisplaySize( boolean _bBrut )
   {
      android.graphics.Point size = new android.graphics.Point();

      // With no current activity, neither branch runs and the size stays at (0, 0).
      Activity activit = ActivityHelper.getCurrentActivity();
      if (activit != null)
      {
         Display display = activit.getWindowManager().getDefaultDisplay();
         if (_bBrut)
         {
            try
               {
                  Method widthGetter = Display.class.getMethod( methodNames[1]);
                  Method heightGetter = Display.class.getMethod( methodNames[2]);
   
                  // The getters are expected to return boxed ints; a different type throws
                  // ClassCastException, which the catch turns into the fallback.
                  size.x = (Integer) widthGetter.invoke(display);
                  size.y = (Integer) heightGetter.invoke(display);
                  return size;
               }
            catch (Exception err)
               {
                  DebugAsserts.logError( methodNames[0] , err );
                  return super.getDisplaySize( _bBrut );
               }
         }

         // In non-raw mode, and after raw mode succeeded, the value comes from here: the
         // app-usable size without system decorations.
         display.getSize(size);
      }
      return size;
   }

   /**
    * Each char is XORed in place with one of five fixed values chosen by index mod 5; for example,
    * index 7 uses the index-2 value. The result is interned so equal names share one instance.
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
               c ^= (char) 0x36;
            break;
            case 1:
               c ^= (char) 0x4B;
            break;
            case 2:
               c ^= (char) 0x5C;
            break;
            case 3:
               c ^= (char) 0x4E;
            break;
            default:
               c ^= (char) 0x0C;
         }

         toDecode[i] = c;
      }

      return new String(toDecode).intern();
   }

   /**
    * A one-character key gets an extra XOR before decode; empty and longer keys pass through
    * unchanged.
    */
   private static char[] prepareKey(String key)
   {
      char[] rawKey = key.toCharArray();

      if (rawKey.length == 1)
         rawKey[0] ^= (char) 0xC;

      return rawKey;
   }
}

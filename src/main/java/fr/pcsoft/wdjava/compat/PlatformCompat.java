/*
 * Holds the base and fallback behaviour for every version-dependent call and creates the singleton
 * that chooses the deepest subclass the running API level supports. Each subclass overrides what
 * its level adds, so a call resolves to the most recent implementation in the chain. Below the
 * needed level, a method here either throws ContextualException naming the required version,
 * returns a neutral value, does nothing, or reaches the framework through reflection using names
 * decoded at class load.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.ContextualException;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.File;
import java.lang.reflect.Field;

public class PlatformCompat
{
   /**
    * Decoded once at class load. Entries 0, 2 and 5 are log tags; 1 is a WebSettings method name;
    * 3 is an AbsSeekBar field name; 4 is a Service method that takes a boolean; 6 is a system
    * service name; and 7 is a secure setting key.
    */
   private static final String[] lookupStrings = {
      decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
     ,decode( prepareKey( "" ) )
   };

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static PlatformCompat instance = null;

	/**
	 * Levels are tested from newest to oldest, and the first match wins. For example, API 22 fails
	 * the Nougat test, passes the Lollipop test and gets LollipopCompat, which still inherits
	 * every older override.
	 */
	public final static PlatformCompat getInstance()
   {
		if (instance == null)
			{
            int api = DeviceUtils.getApiLevel();
            
				if (api >= AndroidVersion.NOUGAT.getNumero())
					{
               instance = new NougatCompat();
					}
				else if (api >= AndroidVersion.LOLLIPOP.getNumero())
               {
                  instance = new LollipopCompat();
               }
				else if (api >= AndroidVersion.JELLY_BEAN_MR1.getNumero())
               {
		            instance = new JellyBeanMr1Compat();
               }
				else if (api >= AndroidVersion.JELLY_BEAN.getNumero())
               {
                  instance = new JellyBeanCompat();
               }
				else if (api >= AndroidVersion.ICE_CREAM_SANDWICH.getNumero())
               {
                  instance = new IceCreamSandwichCompat();
               }
				else if (api >= AndroidVersion.HONEYCOMB.getNumero())
               {
                  instance = new HoneycombCompat();
               }
				else if (api >= AndroidVersion.GINGERBREAD.getNumero())
               {
				      instance = new GingerbreadCompat();
               }
				else if (api >= AndroidVersion.FROYO.getNumero())
               {
                  instance = new FroyoCompat();
               }
				else if (api >= AndroidVersion.ECLAIR.getNumero())
               {
                  instance = new EclairCompat();
               }
				else
               {
                  instance = new PlatformCompat();
               }
			}
		return instance;
	}

	/**
	 * Protected, so instances come only from getInstance or from subclass constructors.
	 */
	@SuppressLint("InlinedApi")
   protected PlatformCompat()
   {}

	/**
	 * Each throwing stub carries the first version that supports the feature, so the error can
	 * name what is required.
	 */
	public void setInMutable( BitmapFactory.Options _options , boolean _isInMutable) throws ContextualException
   {
      throw new ContextualException( AndroidVersion.HONEYCOMB );
   }

	public String getNativeLibraryDir()throws ContextualException
   {
		throw new ContextualException( AndroidVersion.GINGERBREAD );
	}

	public void setStatusBarColor( Window _window , int _statusColor)
   {}

	public boolean canScrollHorizontally( View _view , int _direction)
   {
		return false;
	}

	public boolean canScrollVertically( View _view , int _direction)
   {
		return false;
	}

	public void setFinishOnTouchOutside( Activity _activity , boolean _bChecked)
   {}

	public boolean isActivityFlagSet( Activity _activity)
   {
		return false;
	}

	public void clearElevation(Activity _activity)
   {}

	/**
	 * The reflective call goes first; if it fails, the error is logged and no notification is
	 * posted. Otherwise the notification gets FLAG_NO_CLEAR before posting, so the user cannot
	 * clear it while the service is in the foreground.
	 */
	public void startForeground(Service service , int notificationId , Notification notification)
   {
		try
      {
         Service.class.getMethod( lookupStrings[4] , boolean.class).invoke( service , true);
		}
		catch( Exception e)
      {
         DebugAsserts.logError( lookupStrings[5] , e );
         return;
		}
		
      NotificationManager notificationManager = (NotificationManager) ApplicationManager.getInstance().getSystemService( lookupStrings[6] );
		if (notificationManager != null)
         {
            try
               {
                  notification.flags |= Notification.FLAG_NO_CLEAR;
                  notificationManager.notify( notificationId , notification );
               }
            finally
               {}
         }
	}

	/**
	 * Mirrors startForeground: it passes false to the same reflected method, then cancels the
	 * notification with the same id, but only if that call succeeded.
	 */
	public void stopForeground(Service service , int notificationId)
   {
		try
      {
         Service.class.getMethod( lookupStrings[4] , boolean.class).invoke( service , false);
		}
		catch( Exception e)
      {
         DebugAsserts.logError( lookupStrings[5] , e );
         return;
		}
		
		NotificationManager notificationManager = (NotificationManager) ApplicationManager.getInstance().getSystemService( lookupStrings[6] );
		if (notificationManager != null)
         {
            try
               {
                  notificationManager.cancel( notificationId );
               }
            finally
               {}
         }
	}
	
	@SuppressWarnings( "deprecation" )
	public Drawable newDrawable( Drawable.ConstantState ds , Resources res)
   {
		// The resources argument is ignored; the drawable is created without them.
		return ds.newDrawable();
	}

	public void setPluginState( WebSettings mWebSettings , boolean bPlugin)
   {
		try
      {
         // A missing method or a failing call is only logged, so the setting is silently left as
         // it was.
         WebSettings.class.getMethod( lookupStrings[1] , boolean.class).invoke( mWebSettings , bPlugin);
		}
		catch( Exception e)
      {
         DebugAsserts.logError( lookupStrings[0] , e );
		}
	}

	public int getPointerCount( MotionEvent motionEvent)
   {
		// Without multi-touch support, one pointer is reported.
		return 1;
	}

	@SuppressLint("InlinedApi")
   @SuppressWarnings("incomplete-switch")
	public void enableTransitionType(LayoutTransition layoutTransition , int transitionType)
   {}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("incomplete-switch")
	public void disableTransitionType(LayoutTransition layoutTransition , int transitionType)
   {}

	public boolean isSecureSettingSet()
   {
      // True when the setting holds a non-empty string; null, meaning unset, and "" both give
      // false.
      return !TextUtils.isEmpty( android.provider.Settings.Secure.getString( ApplicationManager.getInstance().getContentResolver(),lookupStrings[7] ) );
	}

	public Drawable getThumb(SeekBar seekBar)
   {
		try
      {
			// The field is declared on AbsSeekBar and not on SeekBar, so getDeclaredField must
			// target that class; setAccessible opens it whatever its visibility. Any failure is
			// logged and gives null.
			Field f = AbsSeekBar.class.getDeclaredField( lookupStrings[3] );
			f.setAccessible(true);
			return (Drawable) f.get( seekBar );
		}
		catch( Exception e)
      {
         DebugAsserts.logError( lookupStrings[2] , e );
			return null;
		}
	}

	public void removeLayoutTransition(ViewGroup v)
   {}

	public void addLayoutTransition(ViewGroup v)
   {}

	/** Chemin du stockage secondaire (carte mémoire) annoncé par le système, null s'il n'y en a pas. */
	public String getStoragePath() throws ContextualException
	{
		// System.getenv returns null when the variable is not defined.
		return System.getenv("SECONDARY_STORAGE");
	}

	public File getExternalCacheDir( Context context )
   {
		// Null tells callers there is no external cache directory at this level.
		return null;
	}

	public void setLayerType( View v , int layerType , Paint layerPaint) throws ContextualException
   {
      throw new ContextualException( AndroidVersion.HONEYCOMB );
	}

   public int getLayerType( View v ) throws ContextualException
   {
      throw new ContextualException( AndroidVersion.HONEYCOMB );
   }

	public void configureRecorder(MediaRecorder recorder , boolean bEnableAudioRecording)
   {
		// 0 is DEFAULT in OutputFormat, AudioEncoder and VideoEncoder; the output format must be
		// set before the encoders, or MediaRecorder throws.
		recorder.setOutputFormat(0);
		recorder.setAudioEncoder(0);
		recorder.setVideoEncoder(0);
	}

	@SuppressWarnings("unchecked")
	public <T> void executeTask(AsyncTask task , T... params)
   {
		// Uses the default executor, whose serial or parallel behaviour depends on the platform
		// version.
		task.execute(params);
	}

   public void setSoftwareLayer( View v )
   {}

   /** Prépare une vue dessinée par le framework (graphe) : elle est rendue en logiciel. */
   public void initView( View v )
   {
      // Dispatches to the instance's override, so this is a no-op below Honeycomb and forces a
      // software layer from Honeycomb on.
      setSoftwareLayer( v );
   }

   public void setHardwareLayer( View v )
   {}

   @SuppressWarnings("deprecation")
   public android.graphics.Point getDisplaySize(boolean _bBrut)
   {
      // _bBrut is ignored at this level; without a current activity the result stays (0, 0).
      android.graphics.Point size = new android.graphics.Point();

      Activity activit = ActivityHelper.getCurrentActivity();
      if (activit != null)
      {
         DisplayMetrics dm = new DisplayMetrics();
         // DisplayMetrics gives the area available to the app, excluding system decorations.
         activit.getWindowManager().getDefaultDisplay().getMetrics(dm);
         size.x = dm.widthPixels;
         size.y = dm.heightPixels;
      }
      return size;
   }

   /**
    * Each char is XORed in place with one of five values picked by index mod 5, and the string is
    * interned; every compat class repeats this scheme with its own values.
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
               c ^= (char) 0x72;
            break;
            case 1:
               c ^= (char) 0x45;
            break;
            case 2:
               c ^= (char) 0x02;
            break;
            case 3:
               c ^= (char) 0x58;
            break;
            default:
               c ^= (char) 0x58;
         }

         toDecode[i] = c;
      }

      return new String(toDecode).intern();
   }

   /**
    * Only a one-character key gets the extra XOR; all other keys are returned unchanged.
    */
   private static char[] prepareKey(String key)
   {
      char[] rawKey = key.toCharArray();

      if (rawKey.length == 1)
         rawKey[0] ^= (char) 0x58;

      return rawKey;
   }
}

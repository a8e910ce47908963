/*
 * Sets the status bar colour and removes the window's decor shadow with Lollipop APIs; below
 * Lollipop both calls do nothing.
 */
package fr.pcsoft.wdjava.compat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopCompat extends JellyBeanMr1Compat
{
	@SuppressLint("NewApi")
	@Override
	public void setStatusBarColor(Window _window , int _statusColor)
   {
		// -2 acts as a "no colour" value: the flag is cleared and the system draws its default
		// bar.
		if (-2 == _statusColor)
         _window.clearFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
      else
         {
            // The window only draws the bar colour while this flag is set, so it must be added
            // before setStatusBarColor.
            _window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            _window.setStatusBarColor( _statusColor );
         }
	}

	@Override
	public void clearElevation(Activity _activity)
	{
      // A window or decor view that is missing, as before setContentView, makes the call a no-op.
      Window window = _activity.getWindow();
      View view = null;
      if ( null != window )
         view = window.getDecorView();

      if (null != view)
      {
         // Elevation, Z and outline clipping are all reset so the decor view casts no shadow.
         view.setElevation( 0.0f);
         view.setZ( 0.0f);
         view.setClipToOutline( false );
      }
   }
}

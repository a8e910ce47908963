/*
 * Maps the portable calls of the base compatibility layer onto the framework methods available
 * from Eclair. These are the multi-touch pointer count, drawable creation that takes resources,
 * and starting or stopping foreground mode directly on the service. getInstance picks this class,
 * or a subclass, by API level.
 */
package fr.pcsoft.wdjava.compat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairCompat extends PlatformCompat
{
	@Override
   public int getPointerCount( MotionEvent motionEvent)
	{
		return motionEvent.getPointerCount();
	}

	@SuppressWarnings( "deprecation" )
	@Override
	public Drawable newDrawable( Drawable.ConstantState ds , Resources res)
	{
		return ds.newDrawable( res );
	}

	@Override
	public void stopForeground(Service service , int notificationId)
	{
		// Service.stopForeground takes a flag that says whether to remove the notification: an id
		// of zero or more passes true and removes it, while a negative id only leaves foreground
		// mode and keeps it.
		service.stopForeground( notificationId >= 0 );
	}

	@Override
	public void startForeground(Service service , int notificationId , Notification notification)
	{
		service.startForeground( notificationId , notification );
	}

}

/*
 * Implements layer-type, layout-transition, mutable-bitmap, finish-on-touch-outside and parallel
 * task execution with the Honeycomb framework APIs. Below Honeycomb the base class throws for
 * these calls or does nothing.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.error.ContextualException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoneycombCompat extends GingerbreadCompat
{
   /**
    * These values match the framework's View.LAYER_TYPE_HARDWARE, NONE and SOFTWARE, so they can
    * be passed to setLayerType.
    */
   public static final int LAYER_TYPE_HARDWARE = 2;
   public static final int LAYER_TYPE_NONE = 0;
   public static final int LAYER_TYPE_SOFTWARE = 1;

   public void removeLayoutTransition(ViewGroup v)
   {
      v.setLayoutTransition( null );
   }
   
	@Override
	public void addLayoutTransition(ViewGroup v)
   {
		// An existing transition is kept, together with any settings already applied to it; a new
		// default one is installed only when none is set.
		if (null == v.getLayoutTransition())
         v.setLayoutTransition( new LayoutTransition() );
	}
	
	@Override
	public void setLayerType( View v , int layerType , Paint layerPaint) throws ContextualException
	{
		v.setLayerType( layerType , layerPaint );
	}
	
	@Override
	public int getLayerType( View v ) throws ContextualException
   {
		return v.getLayerType();
	}
	
	@SuppressLint("NewApi")
   @Override
	public void setInMutable( BitmapFactory.Options _options , boolean _isInMutable) throws ContextualException
   {
      // Activaton du drapeau isMutable java
      _options.inMutable = _isInMutable;
   }

	@SuppressLint("NewApi")
   @Override
	public void setSoftwareLayer( View v )
	{
		// Skips the call when the view already renders in software, so that repeated initView
		// calls do not reset the layer paint to null.
		if (View.LAYER_TYPE_SOFTWARE != v.getLayerType())
			v.setLayerType( View.LAYER_TYPE_SOFTWARE , null );
	}
	
	@SuppressLint("NewApi")
   @Override
	public void setHardwareLayer( View v )
   {
		v.setLayerType( View.LAYER_TYPE_HARDWARE , null );
	}
	
	@Override
	public void setFinishOnTouchOutside( Activity _activity , boolean _bChecked)
   {
		_activity.setFinishOnTouchOutside( _bChecked );
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void executeTask(AsyncTask task , T... params)
   {
		// From Honeycomb on, plain execute runs tasks one after another; the thread-pool executor
		// lets them run in parallel.
		task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR , params );
	}
}

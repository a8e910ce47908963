/*
 * Replaces the empty transition-type stubs and the reflective thumb lookup of the base class with
 * the direct LayoutTransition and SeekBar calls added in Jelly Bean.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.SeekBar;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
   public class JellyBeanCompat extends IceCreamSandwichCompat
   {
	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("incomplete-switch")
	public void enableTransitionType( LayoutTransition layoutTransition , int transitionType)
	{
		layoutTransition.enableTransitionType( transitionType );
	}

	@Override
	public Drawable getThumb(SeekBar seekBar)
	{
		// The public getter replaces the base class's reflective field read, so there is no
		// null-on-failure path here.
		return seekBar.getThumb();
	}
	
	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("incomplete-switch")
	public void disableTransitionType( LayoutTransition layoutTransition , int transitionType)
	{
		layoutTransition.disableTransitionType( transitionType );
	}
}

/*
 * Drawable callback for the owner's animated image. Each invalidation that shows a new frame
 * becomes a BitmapDrawable of the current bitmap, handed to afficherImageAnimee, while the
 * scheduling calls do nothing.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ImageDrawableCallback
		implements Drawable.Callback
{
	final WDChampImage	owner;

	@Override
	public void invalidateDrawable( Drawable drawable )
	{
		// Invalidations from any other drawable are dropped, and so are repeats of the frame
		// already recorded in displayedFrame.
		if( owner.animatedDrawable == drawable && owner.animatedDrawable.getCurrentFrame() != owner.displayedFrame )
		{
			owner.afficherImageAnimee( new BitmapDrawable( owner.imageView.getResources(), owner.animatedDrawable.getCurrentBitmap() ) );
		}
	}

	@Override
	public void scheduleDrawable( Drawable drawable, Runnable runnable, long when )
	{}

	@Override
	public void unscheduleDrawable( Drawable drawable, Runnable runnable )
	{}

	ImageDrawableCallback( WDChampImage image )
	{
		owner = image;
	}
}

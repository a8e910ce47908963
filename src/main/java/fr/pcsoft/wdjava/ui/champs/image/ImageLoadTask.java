/*
 * Cache image loading task bound to one WDChampImage. attachProgress puts the progress bar into
 * the owner's container, and showProgress centres it over the image view. onPostExecute shows the
 * loaded drawable, and releaseResources clears the owner's loadTask when it still points at this
 * task.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;

class ImageLoadTask extends fr.pcsoft.wdjava.ui.cache2.ImageLoadTask
{
	final WDChampImage	owner;

	@Override
	public void showProgress( ProgressBar pbProgress )
	{
		// permet de s'assurer que les dimensions seront correctes
		pbProgress.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED );

		int iWidth = pbProgress.getMeasuredWidth();
		int iHeight = pbProgress.getMeasuredHeight();

		// Both the image view and the bar are cast to AbsoluteLayoutParams, so both must sit in a
		// layout that uses them.
		AbsoluteLayoutParams lpImage = (AbsoluteLayoutParams)owner.imageView.getLayoutParams();

		// The bar is shrunk to fit inside the image. A 48x48 bar over a 40x40 image becomes 40x40,
		// placed at the image's own x and y.
		if( iWidth > lpImage.width )
			iWidth = lpImage.width;

		if( iHeight > lpImage.height )
			iHeight = lpImage.height;

		AbsoluteLayoutParams lpProgress = (AbsoluteLayoutParams)pbProgress.getLayoutParams();
		lpProgress.x = lpImage.x + ( lpImage.width - iWidth ) / 2;
		lpProgress.y = lpImage.y + ( lpImage.height - iHeight ) / 2;
		lpProgress.width = iWidth;
		lpProgress.height = iHeight;
		pbProgress.requestLayout();
	}

	@Override
	protected void onPostExecute( Drawable dwResultat )
	{
		super.onPostExecute( dwResultat );
		// A cancelled task, or a released owner, drops the result instead of displaying it.
		if( !isCancelled() && !owner.isReleased() )
			owner.afficherImageChargee( dwResultat );
	}

	@Override
	protected void releaseResources()
	{
		super.releaseResources();

		// The identity check keeps a newer task that has already replaced this one in loadTask.
		if( owner.loadTask == this )
			owner.loadTask = null;
	}

	ImageLoadTask( WDChampImage image, fr.pcsoft.wdjava.ui.cache2.ImageLoader request )
	{
		super( request );
		owner = image;
	}

	@Override
	public void attachProgress( ProgressBar pbProgress )
	{
		// Because the bar joins the owner's container, showProgress positions it in that
		// container's absolute coordinates, next to the image view.
		owner.container.addView( pbProgress );
	}
}

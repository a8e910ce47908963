/*
 * Background task that loads the view's drawable with AnimatedImageView.loadDrawable and sets it
 * on that same view.
 */
package fr.pcsoft.wdjava.ui.animation;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

class ImageLoadTask extends BackgroundTask<Void>
{
	final AnimatedImageView imageView;
	ImageLoadTask(AnimatedImageView imageView)
	{
		super();
		this.imageView = imageView;
	}

	@Override protected void doWork()
	{
		imageView.setImageDrawable(AnimatedImageView.loadDrawable(imageView));
	}
}

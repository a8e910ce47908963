package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

class DrawableSwapListener implements Animation.AnimationListener {
	/**
	 * Instance of component {@link WDChampImage}
	 */
	final WDChampImage	champImage;
	/**
	 * Instance of component {@link Drawable}
	 */
	final Drawable		nextDrawable;
	/**
	 * Instance of component {@link Animation}
	 */
	final Animation		nextAnimation;

	/**
	 * Constructor of component DrawableSwapListener
	 */
	DrawableSwapListener( WDChampImage _champImage, Drawable _drawable, Animation _nextAnimation ) {
		champImage = _champImage;
		nextDrawable = _drawable;
		nextAnimation = _nextAnimation;
	}

	/**
	 * Called when the animation repeats itself.
	 * 
	 * @param _animation
	 *           The repeating animation.
	 */
	@Override
	public void onAnimationRepeat( Animation _animation ) {
	}

	/**
	 * Called when the animation starts.
	 * 
	 * @param _animation
	 */
	@Override
	public void onAnimationStart( Animation _animation ) {
	}

	/**
	 * Called when the animation ends.
	 * Au bout de l'animation on applique le nouveau drawable et on affiche la prochaine animation.
	 * 
	 * @param _animation
	 */
	@Override
	public void onAnimationEnd( Animation _animation ) {
		champImage.applyNextDrawable( nextDrawable );
		champImage.imageView.startAnimation( nextAnimation );
	}
}

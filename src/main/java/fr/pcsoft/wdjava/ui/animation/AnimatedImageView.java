/*
 * Captures a rectangle of the activity's window into a bitmap and lays that picture over the same
 * spot of the decor view, so later changes underneath stay hidden until fadeOut plays an exit
 * animation over it. The constructor draws, wraps and attaches the view in one go;
 * removeFromParent detaches it and drops the bitmap, so it must come last.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.pcsoft.wdjava.ui.utils.UiDelay;

/**
 * Photo d'une zone de la fenêtre, posée par-dessus elle (pour cacher ses changements) puis effacée par une animation.
 */
class AnimatedImageView extends ImageView
{
	private Bitmap snapshot;

	AnimatedImageView(Activity activity, Rect area)
	{
		super(activity);
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		// Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
		// size; the layout params below still use the real, possibly zero, size.
		snapshot = Bitmap.createBitmap(Math.max(1, area.width()), Math.max(1, area.height()), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(snapshot);
		// Shifting by minus the area's origin makes the decor view draw so that its pixel at
		// (left, top) lands at (0, 0) of the snapshot; e.g. an area starting at (100, 200)
		// captures the window from there on.
		canvas.translate(-area.left, -area.top);
		root.draw(canvas);
		setImageDrawable(loadDrawable(this));
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(area.width(), area.height());
		params.leftMargin = area.left;
		params.topMargin = area.top;
		root.addView(this, params);
	}

	static Drawable loadDrawable(AnimatedImageView view)
	{
		return new BitmapDrawable(view.getResources(), view.snapshot);
	}

	/**
	 * Efface la photo avec l'animation de sortie du type de transition donné (fondu par défaut).
	 *
	 * @param duration durée en millisecondes
	 * @param wait     vrai pour attendre la fin de l'animation (les messages de l'application sont traités pendant
	 *                 l'attente)
	 */
	void fadeOut(int type, int duration, boolean wait)
	{
		final int resId = TransitionUtils.getAnimationResId(getResources(), type, false);
		// A resource id of 0 or less means no exit animation for this type, so a plain fade from
		// opaque to transparent is used.
		final Animation animation = resId > 0 ? AnimationUtils.loadAnimation(getContext(), resId) : new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		// Keeping the last frame leaves the picture invisible after the animation instead of
		// popping back.
		animation.setFillAfter(true);
		startAnimation(animation);
		if (wait)
		{
			// With wait, it pauses a tenth of the duration, at least 1 ms (300 ms gives 30 ms),
			// then hides the view outright.
			UiDelay.pause(Math.max(1, duration / 10));
			setVisibility(View.GONE);
		}
	}

	void removeFromParent()
	{
		clearAnimation();
		((ViewGroup) getParent()).removeView(this);
		snapshot = null;
	}
}

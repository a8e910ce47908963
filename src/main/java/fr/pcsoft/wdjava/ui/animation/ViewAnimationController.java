/*
 * Pairs a view animation with a drawable. The controller is itself the interpolator of a
 * DrawableAnimation built around it, and startWith stores the drawable before starting that
 * animation on the view. The flags field holds the suspended and enabled bits.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class ViewAnimationController extends LinearInterpolator
{
	private Animation animation;
	Drawable drawable;

	private final static int FLAG_SUSPENDED = 0b1000;
	private final static int FLAG_ANIMATING = 0b0100;
	private final static int FLAG_ENABLED = 0b0010;

	View view = null;
	int flags = 0;

	protected void onEnd()
	{
	}

	public ViewAnimationController(int duration, View view)
	{
		this.view = view;

		animation = new DrawableAnimation(this);
		// The constructor enforces at least 10 ms, while setDuration passes its value through
		// unchanged.
		animation.setDuration(Math.max(10, duration));
		animation.setInterpolator(this);

		flags |= FLAG_ENABLED;
	}

	public final void setDuration(int duration)
	{
		animation.setDuration(duration);
	}

	/**
	 * After release, hasDuration and setDuration must not be called, since they use animation
	 * directly; cancelAnimation, setAnimationListener and startWith check for null.
	 */
	public void release()
	{
		drawable = null;
		animation = null;
		view = null;
	}

	public final void setSuspended(boolean suspended)
	{
		if (suspended)
		{
			flags |= FLAG_SUSPENDED;
		}
		else
		{
			flags &= ~FLAG_SUSPENDED;
		}
	}

	public final boolean hasDuration()
	{
		return animation.getDuration() > 0;
	}

	public void cancelAnimation()
	{
		if (animation != null)
		{
			animation.cancel();
		}
	}

	public final void startWith(Drawable drawable)
	{
		// The drawable is stored before the animation starts, so the DrawableAnimation can reach
		// it from the first frame.
		this.drawable = drawable;

		if (view != null)
		{
			view.startAnimation(animation);
		}
	}

	public final void setAnimationListener(Animation.AnimationListener listener)
	{
		if (animation != null)
		{
			animation.setAnimationListener(listener);
		}
	}
}

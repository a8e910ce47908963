/*
 * Runs no visual transform of its own and serves as a timer: when the interpolated time first
 * reaches 1, it puts the controller's drawable into the controller's view if that view is an
 * ImageView, then calls the controller's onEnd. The ended flag, reset by start, makes this happen
 * once per run even if applyTransformation is called again at 1.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Animation d'une vue qui, arrivée à sa fin, lui donne l'image du contrôleur puis le prévient ({@link ViewAnimationController#onEnd()}).
 */
final class DrawableAnimation extends Animation
{
	final ViewAnimationController controller;
	private boolean ended = false;

	DrawableAnimation(ViewAnimationController controller)
	{
		this.controller = controller;
	}

	@Override public void start()
	{
		ended = false;
		super.start();
	}

	@Override protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		if (interpolatedTime >= 1f && !ended)
		{
			ended = true;
			if (controller.view instanceof ImageView && controller.drawable != null)
			{
				((ImageView) controller.view).setImageDrawable(controller.drawable);
			}
			controller.onEnd();
		}
	}
}

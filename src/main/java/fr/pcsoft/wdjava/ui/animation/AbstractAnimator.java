/*
 * Integer ValueAnimator that is its own update and lifecycle listener. Each animated value goes to
 * the subclass's applyProgress, and the end action runs when the animation ends. release detaches
 * both listeners and drops the view and the end action.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animation d'une valeur entière d'une vue (taille, hauteur...) de sa valeur de départ à sa valeur d'arrivée ; chaque
 * valeur est appliquée par {@link #applyProgress(int)} et l'action de fin est lancée quand l'animation se termine.
 */
public abstract class AbstractAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener
{
	protected View view;
	/**
	 * Valeur de départ (à restaurer), et plus grande des deux valeurs.
	 */
	protected final int restoreValue;
	protected final int maxValue;
	private Runnable onEnd;

	protected AbstractAnimator(View view, int duration, int fromValue, int toValue, Runnable onEnd)
	{
		this.view = view;
		this.restoreValue = fromValue;
		// From 200 to 50, restoreValue is 200 and maxValue is 200; from 0 to 300, restoreValue is
		// 0 and maxValue is 300.
		this.maxValue = Math.max(fromValue, toValue);
		this.onEnd = onEnd;
		setIntValues(fromValue, toValue);
		setDuration(duration);
		addUpdateListener(this);
		addListener(this);
	}

	protected abstract void applyProgress(int value);

	@Override public void onAnimationUpdate(ValueAnimator animation)
	{
		// The cast holds because setIntValues makes every animated value an Integer.
		applyProgress((Integer) animation.getAnimatedValue());
	}

	@Override public void onAnimationStart(Animator animation)
	{
	}

	@Override public void onAnimationEnd(Animator animation)
	{
		// ValueAnimator also calls onAnimationEnd after cancel, so the end action runs for
		// cancelled animations too; after release it is null and nothing runs.
		if (onEnd != null)
		{
			onEnd.run();
		}
	}

	@Override public void onAnimationCancel(Animator animation)
	{
	}

	@Override public void onAnimationRepeat(Animator animation)
	{
	}

	public void release()
	{
		// Removing both listeners first stops any further callback from reaching applyProgress
		// once the view is cleared.
		removeAllUpdateListeners();
		removeAllListeners();
		view = null;
		onEnd = null;
	}
}

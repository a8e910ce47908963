/*
 * Drives a chart's value animation. start sets the renderer's ratio to 0 and runs a ValueAnimator
 * from 0 to 1; each frame copies the animated fraction into the renderer and invalidates the view.
 * The end callback sets the ratio to 1 and has the model copy its values, so the next animation
 * starts from what is now shown. The renderer is fetched from the view in every callback, so a
 * null renderer only skips that step.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Anime le rendu d'un {@link ChartView} : l'avancement du renderer passe de 0 à 1 pendant la durée de l'animation (les
 * valeurs tracées vont de leurs valeurs précédentes aux nouvelles), puis les valeurs affichées sont mémorisées comme
 * point de départ de la prochaine animation.
 */
final class RedrawController extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener
{
	private final ChartView view;
	private ValueAnimator animator = null;
	private int duration = 300;

	RedrawController(ChartView view)
	{
		this.view = view;
	}

	final boolean isRunning()
	{
		// isStarted is also true during the start delay.
		return animator != null && animator.isStarted();
	}

	/**
	 * Démarre l'animation après le délai donné (ms).
	 */
	final void start(int delay)
	{
		final ChartRenderer renderer = view.getRenderer();
		if (renderer == null) {
			return;
		}
		// The ratio is set to 0 at once, so a redraw during the delay shows the previous values.
		renderer.setRatio(0f);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.addUpdateListener(this);
		animator.addListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		final ChartRenderer renderer = view.getRenderer();
		if (renderer != null) {
			renderer.setRatio(animation.getAnimatedFraction());
			view.invalidate();
		}
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		final ChartRenderer renderer = view.getRenderer();
		if (renderer != null) {
			renderer.setRatio(1f);
			// Runs after the ratio is set to 1, so later draws interpolate between equal values.
			renderer.getModel().copyAllValues();
		}
		animator = null;
		view.invalidate();
	}

	final void setDuration(int duration)
	{
		this.duration = duration;
	}

	final int getDuration()
	{
		return duration;
	}

	final void release()
	{
		if (animator != null) {
			// On Android, cancel also notifies end listeners, so onAnimationEnd still sets the
			// ratio to 1 and copies the values.
			animator.cancel();
			animator = null;
		}
	}
}

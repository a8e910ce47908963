/*
 * Frame animation built from an array of drawables, played forward or reversed, once or in a loop,
 * reporting its start and, when played once, its end to an optional listener. start clears the
 * finished flag and calls onStart; run, called at each frame step, checks after advancing whether
 * a one-shot animation shows its last frame and then calls onEnd once. persistent is only stored
 * here for callers.
 */
package fr.pcsoft.wdjava.ui.cache2.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Animation image par image (planche découpée en cellules, ou animation des ressources).
 */
public class FrameAnimationDrawable extends AnimationDrawable {

	/**
	 * Suit le début et la fin (d'une animation jouée une fois) de l'animation.
	 */
	public interface SpriteAnimationListener {
		void onStart(FrameAnimationDrawable animation);

		void onEnd(FrameAnimationDrawable animation);
	}

	private SpriteAnimationListener listener = null;
	private boolean persistent = false;
	private boolean finished = false;

	/**
	 * @param frameDuration durée de chaque image (ms)
	 * @param oneShot       vrai pour ne jouer l'animation qu'une fois
	 * @param autoStart     vrai pour la démarrer tout de suite
	 * @param reverse       vrai pour la jouer à l'envers
	 */
	public FrameAnimationDrawable(Drawable[] frames, int frameDuration, boolean oneShot, boolean autoStart, boolean reverse) {
		for (int i = 0; i < frames.length; i++) {
			// Reverse reads the array from the end, so frames A, B, C are added as C, B, A; every
			// frame lasts at least 1 ms.
			addFrame(frames[reverse ? frames.length - 1 - i : i], Math.max(1, frameDuration));
		}
		setOneShot(oneShot);
		// Starting here happens before any listener can be set, so an automatic start reports no
		// onStart.
		if (autoStart) {
			start();
		}
	}

	public static FrameAnimationDrawable fromAnimation(AnimationDrawable animation, int frameDuration, boolean oneShot, boolean autoStart, boolean reverse) {
		final Drawable[] frames = new Drawable[animation.getNumberOfFrames()];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = animation.getFrame(i);
		}
		// A frameDuration of 0 or less gives every frame the duration of the source's first frame.
		return new FrameAnimationDrawable(frames, frameDuration > 0 ? frameDuration : animation.getDuration(0), oneShot, autoStart, reverse);
	}

	public SpriteAnimationListener getListener() {
		return listener;
	}

	public void setListener(SpriteAnimationListener listener) {
		this.listener = listener;
	}

	/**
	 * Vrai tant que l'animation doit être jouée jusqu'au bout (un changement d'état ne la relance pas).
	 */
	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * Vrai quand une animation jouée une fois a atteint sa dernière image.
	 */
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void start() {
		finished = false;
		super.start();
		if (listener != null) {
			listener.onStart(this);
		}
	}

	@Override
	public void run() {
		super.run();
		// The last frame added is compared, which is the source's first frame when reversed; the
		// frame count check avoids getFrame(-1) on an empty animation.
		if (isOneShot() && !finished && getNumberOfFrames() > 0 && getCurrent() == getFrame(getNumberOfFrames() - 1)) {
			finished = true;
			if (listener != null) {
				listener.onEnd(this);
			}
		}
	}
}

/*
 * Animation settings with a fixed start value and a clamped duration; finish does nothing.
 */
package fr.pcsoft.wdjava.ui.animation;

public class DefaultAnimationSettings implements AnimationSettings
{
	private int duration = AnimationSettings.DEFAULT_DURATION;
	private int startValue = 0;

	public DefaultAnimationSettings(int startValue, int duration)
	{
		// A duration of 0 becomes DEFAULT_DURATION (300) before clamping, so this class never
		// stores 0.
		this.duration = clampDuration((duration == AnimationSettings.NO_DELAY ?
				AnimationSettings.DEFAULT_DURATION :
				duration));
		this.startValue = startValue;
	}

	@Override public int getDuration()
	{
		return duration;
	}

	@Override public int getStartValue()
	{
		return this.startValue;
	}

	/**
	 * Keeps 0 as it is and clamps any other value to [20, 5000]; for example, -5 and 10 give 20,
	 * and 7000 gives 5000.
	 */
	public static final int clampDuration(int duration)
	{
		return duration == AnimationSettings.NO_DELAY ?
				duration :
				(duration < AnimationSettings.MIN_DURATION ?
						AnimationSettings.MIN_DURATION :
						(duration > MAX_DURATION ? MAX_DURATION : duration));
	}

	@Override public void finish()
	{
		// NOP
	}
}

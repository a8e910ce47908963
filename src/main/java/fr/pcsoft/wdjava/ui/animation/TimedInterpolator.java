/*
 * Drives a frame loop on the ThreadUtils handler. start records a start time and posts this
 * runnable. run divides the elapsed time by the duration and passes the result to onInterpolate,
 * reposting every 16 ms until progress reaches 1 or onInterpolate returns false. A positive
 * lastFrameTime is the running state shared by start, stop, setDuration and reset.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public abstract class TimedInterpolator extends LinearInterpolator implements Runnable
{
	private long lastFrameTime = 0;
	private int duration = 0;
	private int delay = AnimationSettings.NO_DELAY;

	private Handler handler = ThreadUtils.getHandler();

	public TimedInterpolator()
	{
		this(AnimationSettings.DEFAULT_DURATION);
	}

	public final void start(int delay)
	{
		this.delay = delay;

		// An already running loop keeps its timing and only takes the new delay.
		if (isRunning())
		{
			return;
		}

		onStart();
		lastFrameTime = SystemClock.uptimeMillis();

		handler.postDelayed(this, this.delay);
	}

	@Override public void run()
	{
		// After a start delay, the clock restarts one frame before now, so progress counts from
		// the end of the delay with one interval already elapsed.
		if (delay > AnimationSettings.NO_DELAY)
		{
			lastFrameTime = SystemClock.uptimeMillis() - AnimationSettings.FRAME_INTERVAL_MS;
			delay = AnimationSettings.NO_DELAY;
		}

		long frameInterval = SystemClock.uptimeMillis() - lastFrameTime;
		// For example, a duration of 300 with 150 ms elapsed gives 0.5; the linear interpolation
		// returns it unchanged.
		float progress = getInterpolation(((float) frameInterval) / ((float) duration));

		// At 1 or more, the loop resets without calling onInterpolate, so subclasses never receive
		// exactly 1.
		if (progress < 1)
		{
			if (onInterpolate(progress))
			{
				handler.postDelayed(this, AnimationSettings.FRAME_INTERVAL_MS);
			}
			else
			{
				reset();
			}
		}
		else
		{
			reset();
		}
	}

	public final boolean hasDuration()
	{
		return duration > AnimationSettings.NO_DELAY;
	}

	protected abstract boolean onInterpolate(float progress);

	/**
	 * The handler is cleared, so the instance must not be started again afterwards.
	 */
	public void stopAndRelease()
	{
		stop();
		handler = null;
	}

	public TimedInterpolator(int time)
	{
		setDuration(time);
	}

	protected void onStart()
	{
		// NOP
	}

	protected void reset()
	{
		lastFrameTime = 0;
		delay = AnimationSettings.NO_DELAY;
	}

	public final void stop()
	{
		if (!isRunning())
		{
			return;
		}

		handler.removeCallbacks(this);
		reset();
	}

	public final void setDuration(int duration)
	{
		if (isRunning())
		{
			stop();
		}

		// clampDuration keeps 0 as 0 and puts any other value into [20, 5000].
		this.duration = DefaultAnimationSettings.clampDuration(duration);
	}

	public final boolean isRunning()
	{
		return lastFrameTime > 0;
	}

	public final int getDuration()
	{
		return duration;
	}
}

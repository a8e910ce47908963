/*
 * Drives the FastScroller fade on a message loop: each message advances the owner's alpha and
 * state and, while fading, schedules the next one 10 ms later.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class ScrollAnimationHandler extends Handler
{
	final FastScroller	owner;

	ScrollAnimationHandler(FastScroller owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		int nextTime = 0;
		switch(owner.state)
		{
			// Fading in
			case 1:
				// Alpha closes 20% of the gap to 1 per step, 0 then 0.2 then 0.36, and snaps to 1
				// once above 0.9, which takes 11 steps.
				owner.alpha = (float)(owner.alpha + (1.f - owner.alpha) * 0.2);

				if(owner.alpha > 0.9)
				{
					owner.alpha = 1;
					owner.setState((byte)2);
				}

				// Only the text rectangle plus a 5-pixel margin is redrawn.
				owner.onHandlerCallRedraw.invalidate((int)owner.currentTextRect.left - 5, (int)owner.currentTextRect.top - 5, (int)owner.currentTextRect.right + 5,
						(int)owner.currentTextRect.bottom + 5);

				nextTime = 10;
				break;

			// Fully shown: start fading out
			case 2:
				owner.setState((byte)3);
				break;

			// Fading out
			case 3:
				nextTime = 10;
				// Alpha loses 20% per step and snaps to 0 below 0.1; from 1 that takes 11 steps,
				// since 0.8 to the 11th is about 0.086.
				owner.alpha = (float)(owner.alpha - owner.alpha * 0.2);

				if(owner.alpha < 0.1)
				{
					owner.alpha = 0;
					owner.setState((byte)0);
				}

				owner.onHandlerCallRedraw.invalidate((int)owner.currentTextRect.left - 5, (int)owner.currentTextRect.top - 5, (int)owner.currentTextRect.right + 5,
						(int)owner.currentTextRect.bottom + 5);

				break;

			default:

		}

		if(nextTime > 0)
		{
			// Pending messages with what 1 are cleared first, so at most one tick stays queued.
			removeMessages(1);
			sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + nextTime);
		}
	}
}

/*
 * Hides the action bar when the finger moves up and shows it again when the finger moves down. The
 * vertical position is tracked across the events of one gesture. lastY holds NaN outside a
 * gesture, so a MOVE without a preceding DOWN only sets the starting point.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.MotionEvent;

import androidx.appcompat.app.ActionBar;

import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Masquage automatique de la barre d'action d'une fenêtre : un défilement vers le bas (le doigt monte) la masque, un
 * défilement vers le haut la réaffiche.
 */
public class ScrollGestureDetector
{
	private final ActionBar actionBar;
	private float lastY = Float.NaN;

	public ScrollGestureDetector(ActionBar actionBar)
	{
		this.actionBar = actionBar;
	}

	/**
	 * @return vrai si la barre d'action a été masquée ou réaffichée
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Starts a gesture; the event is never consumed here.
				lastY = event.getY();
				return false;
			case MotionEvent.ACTION_MOVE:
				// Without a starting point or an action bar, this move only records a position.
				if (Float.isNaN(lastY) || actionBar == null)
				{
					lastY = event.getY();
					return false;
				}
				final float dy = event.getY() - lastY;
				// lastY is kept until the move exceeds the slop, so small moves add up until the
				// threshold is crossed.
				if (Math.abs(dy) < DisplayUtils.TOUCH_SLOP)
				{
					return false;
				}
				lastY = event.getY();
				// dy below zero means the finger moved up, i.e. the content scrolls down.
				if (dy < 0 && actionBar.isShowing())
				{
					actionBar.hide();
					return true;
				}
				if (dy > 0 && !actionBar.isShowing())
				{
					actionBar.show();
					return true;
				}
				return false;
			default:
				// UP, CANCEL and every other action end the gesture.
				lastY = Float.NaN;
				return false;
		}
	}
}

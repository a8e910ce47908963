/*
 * Vertical scroll view with two optional listeners, a gesture detector and a decorator slot. Touch
 * events reach the detector before normal handling, and each scroll is reported to both listeners.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import fr.pcsoft.wdjava.ui.gesture.ScrollGestureDetector;

/**
 * Vue défilante verticale d'un champ : elle prévient ses écouteurs de son défilement (par l'utilisateur ou par le
 * programme) et transmet les gestes au détecteur qui masque la barre d'action pendant le défilement.
 */
public class ScrollContainer extends ScrollView implements ScrollSource, ScrollableView
{
	private ScrollChangeListener scrollChangeListener = null;
	private ScrollListener scrollListener = null;
	private ScrollDecorator decorator = null;
	private ScrollGestureDetector gestureDetector = null;
	/**
	 * True between a touch down and its up or cancel.
	 */
	private boolean toucher = false;

	public ScrollContainer(Context context)
	{
		super(context);
	}

	public void setScrollChangeListener(ScrollChangeListener listener)
	{
		scrollChangeListener = listener;
	}

	public void setScrollListener(ScrollListener listener)
	{
		scrollListener = listener;
	}

	public void setGestureDetector(ScrollGestureDetector detecteur)
	{
		gestureDetector = detecteur;
	}

	public ScrollDecorator getDecorator()
	{
		return decorator;
	}

	public void setDecorator(ScrollDecorator decorator)
	{
		this.decorator = decorator;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent evenement)
	{
		final int action = evenement.getActionMasked();
		toucher = (action != MotionEvent.ACTION_UP) && (action != MotionEvent.ACTION_CANCEL);
		// The detector sees every event, including ones the scroll view then consumes.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(evenement);
		}
		return super.dispatchTouchEvent(evenement);
	}

	@Override
	protected void onScrollChanged(int x, int y, int ancienX, int ancienY)
	{
		super.onScrollChanged(x, y, ancienX, ancienY);
		if (scrollChangeListener != null) {
			// This listener gets the opposite flag: true when no finger is on the view.
			scrollChangeListener.onScrollChanged(this, x, y, !toucher);
		}
		if (scrollListener != null) {
			// Only the vertical positions go to this listener, with the finger flag unchanged.
			scrollListener.onScrollChanged(this, y, ancienY, toucher);
		}
	}

	@Override
	public void release()
	{
		// Every listener and helper is dropped, then the children are removed.
		scrollChangeListener = null;
		scrollListener = null;
		decorator = null;
		gestureDetector = null;
		removeAllViews();
	}
}

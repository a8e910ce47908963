/*
 * Horizontal scroll view that reports each horizontal move to one ScrollListener, together with
 * whether a finger was on the view at that time.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Vue défilante horizontale d'un champ : elle prévient son écouteur de son défilement.
 */
public class HorizontalScrollContainer extends HorizontalScrollView implements ScrollSource, ScrollableView, HorizontallyScrollable
{
	private ScrollListener scrollListener = null;
	private boolean toucher = false;

	public HorizontalScrollContainer(Context context)
	{
		super(context);
	}

	public void setScrollListener(ScrollListener listener)
	{
		scrollListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent evenement)
	{
		final int action = evenement.getActionMasked();
		// Set before the view handles the event, so a scroll caused by this event already sees it;
		// it becomes false once the finger lifts or the gesture is cancelled.
		toucher = (action != MotionEvent.ACTION_UP) && (action != MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(evenement);
	}

	@Override
	protected void onScrollChanged(int x, int y, int ancienX, int ancienY)
	{
		super.onScrollChanged(x, y, ancienX, ancienY);
		if (scrollListener != null) {
			// Passes the new and the old horizontal positions.
			scrollListener.onScrollChanged(this, x, ancienX, toucher);
		}
	}

	@Override
	public void release()
	{
		scrollListener = null;
		removeAllViews();
	}
}

/*
 * Gesture listener that feeds vertical flings and drags into the scheduler view's scroller and
 * continueScroll; horizontal motion is never used.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.view.GestureDetector;
import android.view.MotionEvent;

class AgendaFlingListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Contrôle associé
	 */
	final ScrollableSchedulerView		view;

	final PlanningLayout						layout;

	AgendaFlingListener(ScrollableSchedulerView view, PlanningLayout layout) {
		this.view = view;
		this.layout = layout;
	}

	@Override
	public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY) {
		// Stops any fling still running so the new gesture starts from rest.
		view.scroller_.forceFinished(true);
		int scrollY = view.layout.periodPager.getItemCount();
		final int currentHeight=view.layout.periodPager.getMeasuredHeight();
		final int maxY=currentHeight;
		// Velocity is negated so a downward swipe lowers the scroll position; y is bounded by 0
		// and the pager's measured height, with 50 px of vertical overshoot.
		view.scroller_.fling(0, scrollY, 0, -(int) velocityY, 0, 0, 0, maxY, 0, 50);
		view.continueScroll(scrollY);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY) {
		view.scroller_.forceFinished(true);
		int scrollY = (int) (view.layout.periodPager.getItemCount() + distanceY);
		view.continueScroll(scrollY);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event lets GestureDetector deliver the scroll and fling that follow.
		return true;
	}
	
}

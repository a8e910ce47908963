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
		view.mScroller.forceFinished(true);
		int scrollY = view.layout.content.getScrollOffset();
		final int currentHeight=view.layout.content.getMeasuredHeight();
		final int maxY=currentHeight;
		view.mScroller.fling(0, scrollY, 0, -(int) velocityY, 0, 0, 0, maxY, 0, 50);
		view.redraw(scrollY);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY) {
		view.mScroller.forceFinished(true);
		int scrollY = (int) (view.layout.content.getScrollOffset() + distanceY);
		view.redraw(scrollY);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
}

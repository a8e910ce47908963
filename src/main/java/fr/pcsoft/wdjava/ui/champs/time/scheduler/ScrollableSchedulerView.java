package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Vue défilante d'un planning ou d'un agenda, liée à un {@link PlanningLayout}.
 *
 */

abstract class ScrollableSchedulerView extends View{
	private GestureDetector gDetector_= null;
	OverScroller scroller_ = null;
	private Runnable yScroll = null;
	final PlanningLayout layout;
	public ScrollableSchedulerView(PlanningLayout layout,Context context) {
		super(context);
		this.layout = layout;
		scroller_ = new OverScroller(context);
		gDetector_ = new GestureDetector(context, new AgendaFlingListener(this,layout));
	}
	
	/**
	 * Poursuit le défilement vertical tant que le scroller n'est pas arrêté
	 * @param nCurrY ordonnée de défilement utilisée si le scroller est arrêté
	 */
	void continueScroll(int nCurrY)
	{
		if( scroller_.computeScrollOffset())
		{
			nCurrY = scroller_.getCurrY();
			if( yScroll == null)
			{
				yScroll = new CurrYUpdater(this);
			}
			//	Je programme le prochain rafraichissement (30ms dans le futur)
			ThreadUtils.getHandler().postDelayed(yScroll, 30);
		}
		layout.periodPager.setDisplayMode(nCurrY);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		layout.agenda.onTouch(this, event);
		return isEnabled() && gDetector_.onTouchEvent(event);
	}

	public void release()
	{
		scroller_ = null;
		gDetector_  = null;
		yScroll = null;
	}

}

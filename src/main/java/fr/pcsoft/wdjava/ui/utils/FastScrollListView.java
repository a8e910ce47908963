/*
 * A ListView that can host a custom FastScroller, created on demand with a section indexer, and
 * passes drawing, size changes and touch events to it before the list's own handling. While a
 * scroller exists it overrides the framework fast-scroll flag, mapping enable and disable to
 * scroller states.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class FastScrollListView extends ListView
{
	private FastScroller	fastScroller	= null;

	public FastScrollListView(Context context)
	{
		super(context);
	}

	public final void enableFastScroll(SectionIndexer mSectionIndexer)
	{
		// A second call while a scroller exists keeps the first scroller and ignores the new
		// indexer; disable first to change indexers.
		if(fastScroller == null)
		{
			fastScroller = new FastScroller(this, mSectionIndexer);
		}
	}

	/**
	 * Disable fast scrolling
	 */
	public final void disableFastScroll()
	{
		releaseFastScroller();
	}

	public final void releaseFastScroller()
	{
		if(fastScroller != null)
		{
			fastScroller.release();
			// Cleared after release so later draw and touch callbacks fall back to plain ListView
			// behaviour.
			fastScroller = null;
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Drawn after the list so the scroller paints over the rows.
		super.draw(canvas);

		if(fastScroller != null)
		{
			fastScroller.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if(fastScroller != null)
		{
			fastScroller.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// When the scroller claims the event, the list's own interception is skipped.
		if(fastScroller != null && fastScroller.onInterceptTouchEvent(event))
		{
			return true;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		if(fastScroller != null)
		{
			if(fastScroller.handleTouch(me))
			{
				return true;
			}

			// On annule le fastScroller si on clique en dehors
			if(fastScroller.getIndex() != -1 && (me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
			{
				fastScroller.cancel();
			}
		}

		return super.onTouchEvent(me);
	}

	@Override
	public boolean isFastScrollEnabled()
	{
		return fastScroller != null ? (fastScroller.getIndex() != -1) : super.isFastScrollEnabled();
	}

	@Override
	public void setFastScrollEnabled(boolean enabled)
	{
		if(fastScroller != null)
		{
			// 0 : not visible, -1 : disabled
			if(enabled)
			{
				fastScroller.setState((byte)0);
			}
			else
			{
				fastScroller.setState((byte)-1);
			}
		}
		else
		{
			super.setFastScrollEnabled(enabled);
		}
	}
}

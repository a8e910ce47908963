/*
 * Collapses a list item's view to height 0, then posts a task that sets it back to its earlier
 * height. create finds the child view for a list position and records its current height. start
 * animates only when that view exists and the item is not the last one; otherwise it ends at once.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public class ListItemAnimator extends AbstractAnimator implements ListItemState
{
	private AbsListView listView;
	private int position = -1;

	private boolean cancelled = false;

	@Override public void start()
	{
		if (view != null && position != (listView.getCount() - 1))
		{
			super.start();
		}
		else
		{
			end();
		}
	}

	@Override protected void applyProgress(int currentValue)
	{
		setHeight(currentValue);
	}

	@Override public void onAnimationUpdate(ValueAnimator animation)
	{
		int value = ((Integer) animation.getAnimatedValue());
		applyProgress(value);

		// The restore is posted rather than run inline, so it happens after this update has
		// applied height 0.
		if (value == 0)
		{
			ThreadUtils.getHandler().post(new ListItemAnimatorTask(this));
		}
	}

	@Override public final int getPosition()
	{
		return position;
	}

	final void setHeight(int height)
	{
		// Views without a parent are left untouched, so a recycled or detached row is never
		// resized.
		if (view != null && view.getParent() != null)
		{
			ViewGroup.LayoutParams layerParams = view.getLayoutParams();
			layerParams.height = height;
			view.setLayoutParams(layerParams);
		}
	}

	public static ListItemAnimator create(AbsListView listView, int position)
	{
		// Child indexes count from the first visible row, so an item scrolled out of view gives
		// null and restoreValue stays -1.
		View childView = listView.getChildAt(position - listView.getFirstVisiblePosition());
		int restoreValue = -1;

		if (childView != null)
		{
			restoreValue = childView.getHeight();
		}

		return new ListItemAnimator(childView, 300, restoreValue, listView, position);
	}

	private ListItemAnimator(View view, int animationTime, int restoreValue, AbsListView listView,
			int position)
	{
		super(view, animationTime, restoreValue, 0, null);

		this.listView = listView;
		this.position = position;
	}

	@Override public final void release()
	{
		super.release();
		listView = null;
	}

	@Override public void cancel()
	{
		// The flag is set before end(), so anything that reads isCancelled during end sees true.
		cancelled = true;
		end();
	}

	@Override public boolean isCancelled()
	{
		return cancelled;
	}
}

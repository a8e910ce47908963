/*
 * Draws and drives an index bar over a ListView. A touch inside the right-hand bar maps to a
 * section of the SectionIndexer, the list jumps to that section's position, and the section's
 * label is shown enlarged in the middle. The owning view forwards intercept, touch, size and draw
 * calls. state and alpha tell draw what to show, setState queues message 1 on the
 * ScrollAnimationHandler built with this scroller, and after release setState only redraws.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Défilement rapide d'une liste par sections : une barre d'index sur le bord droit ; toucher une section fait défiler
 * la liste jusqu'à elle et affiche sa lettre au centre, qui s'efface ensuite.
 */
final class FastScroller
{
	private final ListView listView;
	private final SectionIndexer indexer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF barRect = new RectF();
	final RectF currentTextRect = new RectF();
	final ListView onHandlerCallRedraw;
	private ScrollAnimationHandler handler = new ScrollAnimationHandler(this);
	/**
	 * -1 désactivé, 0 caché, 1 apparition, 2 affiché, 3 effacement.
	 */
	byte state = 0;
	float alpha = 0;
	private int index = -1;
	private boolean dragging = false;

	FastScroller(ListView listView, SectionIndexer indexer)
	{
		this.listView = listView;
		this.onHandlerCallRedraw = listView;
		this.indexer = indexer;
		paint.setTextAlign(Paint.Align.CENTER);
		onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
	}

	final void setState(byte state)
	{
		this.state = state;
		if (handler != null)
		{
			handler.removeMessages(1);
			// Entering state 1 posts message 1 at once, and entering state 3 posts it after 1000
			// ms, so the bar stays up for a second after the finger lifts; any pending message is
			// removed first, so only the latest change has one queued.
			if (state == 1 || state == 3)
			{
				handler.sendEmptyMessageDelayed(1, state == 3 ? 1000 : 0);
			}
		}
		listView.invalidate();
	}

	final int getIndex()
	{
		return index;
	}

	final void cancel()
	{
		index = -1;
		dragging = false;
		alpha = 0;
		setState((byte) 0);
	}

	final void release()
	{
		if (handler != null)
		{
			handler.removeMessages(1);
			handler = null;
		}
	}

	final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The bar is a strip THIRTY_DIP wide on the right edge, and the label box is a square of 2
		// × FIFTY_DIP centred in the view.
		barRect.set(w - DisplayUtils.THIRTY_DIP, 0, w, h);
		final float size = DisplayUtils.FIFTY_DIP * 2;
		currentTextRect.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
	}

	private Object[] sections()
	{
		final Object[] sections = indexer.getSections();
		// A null section array is handled as empty, so scrollTo and draw see zero sections.
		return sections != null ? sections : new Object[0];
	}

	final boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Only a press inside the bar is intercepted, so ordinary scrolls and taps elsewhere reach
		// the list.
		return state != -1 && event.getActionMasked() == MotionEvent.ACTION_DOWN && barRect.contains(event.getX(), event.getY());
	}

	/**
	 * @return vrai si le geste est pour la barre d'index
	 */
	final boolean handleTouch(MotionEvent event)
	{
		if (state == -1)
		{
			return false;
		}
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (!barRect.contains(event.getX(), event.getY()))
				{
					return false;
				}
				dragging = true;
				// Alpha is raised to at least 0.1 so the bar shows from the first frame.
				alpha = Math.max(alpha, 0.1f);
				setState((byte) 1);
				scrollTo(event.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging)
				{
					scrollTo(event.getY());
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging)
				{
					dragging = false;
					// Lifting the finger starts the delayed fade-out state instead of hiding the
					// bar at once.
					setState((byte) 3);
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private void scrollTo(float y)
	{
		final int count = sections().length;
		if (count == 0 || barRect.height() <= 0)
		{
			return;
		}
		// Example: a 600 px bar with 26 sections touched 300 px below its top gives 300 × 26 / 600
		// = 13; touches above or below the bar clamp to the first or last section.
		index = Math.max(0, Math.min(count - 1, (int) ((y - barRect.top) * count / barRect.height())));
		listView.setSelection(indexer.getPositionForSection(index));
		listView.invalidate();
	}

	final void draw(Canvas canvas)
	{
		// Nothing is drawn while hidden (0) or disabled (-1).
		if (state <= 0)
		{
			return;
		}
		final Object[] sections = sections();
		final int alpha255 = Math.round(255 * alpha);
		paint.setColor(Color.argb(alpha255 / 3, 0, 0, 0));
		canvas.drawRoundRect(barRect, DisplayUtils.FIVE_DIP, DisplayUtils.FIVE_DIP, paint);
		if (sections.length > 0)
		{
			final float step = barRect.height() / sections.length;
			paint.setTextSize(Math.min(step, DisplayUtils.TWENTY_DIP) * 0.8f);
			paint.setColor(Color.argb(alpha255, 255, 255, 255));
			for (int i = 0; i < sections.length; i++)
			{
				// Each label's baseline sits three quarters of the way down its slot of height
				// step.
				canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), barRect.top + step * (i + 0.75f), paint);
			}
		}
		// The enlarged label appears only for a valid index; cancel sets it back to -1.
		if (index >= 0 && index < sections.length)
		{
			paint.setColor(Color.argb(alpha255 * 2 / 3, 0, 0, 0));
			canvas.drawRoundRect(currentTextRect, DisplayUtils.TEN_DIP, DisplayUtils.TEN_DIP, paint);
			paint.setTextSize(currentTextRect.height() / 2);
			paint.setColor(Color.argb(alpha255, 255, 255, 255));
			canvas.drawText(String.valueOf(sections[index]), currentTextRect.centerX(), currentTextRect.centerY() + paint.getTextSize() / 3, paint);
		}
	}
}

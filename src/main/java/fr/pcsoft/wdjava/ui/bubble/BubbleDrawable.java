/*
 * Draws a bubble: a rounded rectangle plus a triangular tip pointing up or down at a given x,
 * filled with one paint and outlined 1 dip wide with another. The shape is rebuilt on each draw
 * from the bounds, or from the width and height given at construction when no bounds are set;
 * setAlpha and setColorFilter act on both paints.
 */
package fr.pcsoft.wdjava.ui.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Fond d'une bulle : un rectangle arrondi avec une pointe, en haut ou en bas, à la position de l'ancre.
 */
class BubbleDrawable extends Drawable
{
	private final int arrowLeft;
	private final boolean arrowAtBottom;
	private final int width;
	private final int height;
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param arrowLeft     position horizontale de la pointe
	 * @param onTop         vrai si la bulle est au-dessus de l'ancre (pointe en bas)
	 */
	BubbleDrawable(int arrowLeft, boolean onTop, int width, int height)
	{
		this.arrowLeft = arrowLeft;
		// onTop means the bubble sits above its anchor, so the tip must point down from the bottom
		// edge.
		this.arrowAtBottom = onTop;
		this.width = width;
		this.height = height;
		fill.setStyle(Paint.Style.FILL);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(DisplayUtils.ONE_DIP);
	}

	final void setTintColor(int color)
	{
		fill.setColor(color);
	}

	final void setBorderColor(int color)
	{
		border.setColor(color);
	}

	@Override public void draw(Canvas canvas)
	{
		final float arrow = DisplayUtils.toPixelsDefault(12.0F, 2);
		final float radius = DisplayUtils.FIVE_DIP;
		final float w = getBounds().isEmpty() ? width : getBounds().width();
		final float h = getBounds().isEmpty() ? height : getBounds().height();
		// The body gives up one arrow height on the tip's side, so the tip fits inside the
		// drawable's height.
		final RectF body = arrowAtBottom ? new RectF(0, 0, w, h - arrow) : new RectF(0, arrow, w, h);
		final Path path = new Path();
		path.addRoundRect(body, radius, radius, Path.Direction.CW);
		final Path tip = new Path();
		// The tip's center is clamped to [arrow, w - arrow] so its base never leaves the sides;
		// e.g. if arrow is 24 px, w 200 and arrowLeft 190, x becomes 176.
		final float x = Math.max(arrow, Math.min(w - arrow, arrowLeft));
		if (arrowAtBottom)
		{
			tip.moveTo(x - arrow, body.bottom);
			tip.lineTo(x, h);
			tip.lineTo(x + arrow, body.bottom);
		}
		else
		{
			tip.moveTo(x - arrow, body.top);
			tip.lineTo(x, 0);
			tip.lineTo(x + arrow, body.top);
		}
		tip.close();
		// Merging the tip into the body gives one contour, so the border traces no line across the
		// tip's base.
		path.op(tip, Path.Op.UNION);
		canvas.drawPath(path, fill);
		// The fill goes first so the stroke stays on top of it.
		canvas.drawPath(path, border);
	}

	@Override public void setAlpha(int alpha)
	{
		fill.setAlpha(alpha);
		border.setAlpha(alpha);
	}

	@Override public void setColorFilter(ColorFilter colorFilter)
	{
		fill.setColorFilter(colorFilter);
		border.setColorFilter(colorFilter);
	}

	@Override public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}

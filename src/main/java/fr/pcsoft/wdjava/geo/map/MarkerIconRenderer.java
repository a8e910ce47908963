/*
 * Draws a square map-marker icon of a given pixel size. The chosen shape is outlined in the
 * foreground colour and filled with the background colour, and the text is then drawn over the
 * whole square. One renderer reuses a single Rect, RectF and TextPaint across calls. Concurrent
 * calls on one instance would overwrite each other's bounds, colours and styles.
 */
package fr.pcsoft.wdjava.geo.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;

import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

final public class MarkerIconRenderer
{
	/**
	 * Text area, reset to the full bitmap square on every call.
	 */
	private Rect textBounds; // cadre du texte
	/**
	 * Shape area, reset on every call and then shrunk step by step by the shape branches.
	 */
	private RectF markerBounds; // marqueur
	/**
	 * Shared paint whose colour, style and stroke width are changed during each render; only its
	 * text size and anti-aliasing are fixed in the constructor.
	 */
	private TextPaint paint; // objet de rendu (avec la taille)

	public Bitmap renderIcon(MarkerShape pShape, String pText, int pSize, int pBackgroundColor, int pForegroundColor)
	{
		// Crée une image vierge composée sur la base du texte fourni
		Bitmap bitmap = Bitmap.createBitmap(pSize, pSize, Bitmap.Config.ARGB_8888);
		// Clears every pixel to fully transparent, so the corners outside a rounded or oval shape
		// stay see-through.
		bitmap.eraseColor(0);
		Canvas canvas = new Canvas(bitmap);

		// Calculs des cadres pour le texte puis le rectangle du fond
		textBounds.set(0, 0, pSize, pSize);
		markerBounds.set(0, 0, pSize, pSize);

		final float l = DisplayUtils.ONE_DIP;
		// Shrinks the shape by one dip on each side so the stroked outline stays inside the
		// bitmap; for example, size 48 with ONE_DIP equal to 2 gives bounds 2..46.
		markerBounds.inset(l, l);

		// ROUNDED_RECT and SQUARE have their own branches; every other MarkerShape value falls to
		// the default branch and is drawn as an oval.
		switch(pShape)
		{
			case ROUNDED_RECT:
				paint.setColor(pForegroundColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(l);
				canvas.drawRoundRect(markerBounds, DisplayUtils.CORNER_RADIUS, DisplayUtils.CORNER_RADIUS, paint);
				paint.setColor(pBackgroundColor);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				// A second one-dip inset keeps the background fill from covering the outline that
				// was just stroked.
				markerBounds.inset(l, l);
				canvas.drawRoundRect(markerBounds, DisplayUtils.CORNER_RADIUS, DisplayUtils.CORNER_RADIUS, paint);
				break;

			case SQUARE:
				paint.setColor(pForegroundColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(l);
				canvas.drawRect(markerBounds, paint);
				paint.setColor(pBackgroundColor);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				markerBounds.inset(l, l);
				canvas.drawRect(markerBounds, paint);
				break;

			default:
				paint.setColor(pForegroundColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(l);
				canvas.drawOval(markerBounds, paint);
				paint.setColor(pBackgroundColor);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				markerBounds.inset(l, l);
				canvas.drawOval(markerBounds, paint);
				break;
		}

		// The text reuses the foreground colour, and the stroke width of one dip set in the shape
		// branch still applies to it.
		paint.setColor(pForegroundColor);
		paint.setStyle(Paint.Style.STROKE);
		ImageUtils.drawTextInRect(canvas, pText, textBounds, 0, 1, 1, paint, false);
		return bitmap;
	}

	public MarkerIconRenderer(Context context)
	{
		super();
		textBounds = new Rect();
		markerBounds = new RectF();

		paint = new TextPaint();
		// Text size is 12sp converted to pixels, set once and shared by every icon this renderer
		// draws.
		paint.setTextSize(DisplayUtils.toPixelsDefault(12f, TypedValue.COMPLEX_UNIT_SP));
		paint.setAntiAlias(true);
	}

}

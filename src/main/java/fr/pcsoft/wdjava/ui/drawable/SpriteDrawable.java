/*
 * Drawable that shows one source rectangle of a shared sprite sheet, scaled into its bounds.
 * setSourceRect picks the frame, and intrinsic sizes and getScale follow that rectangle. Drawing
 * is skipped when the bitmap is null or recycled.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Image prise dans une planche : dessine la zone source choisie de l'image dans ses limites.
 */
public class SpriteDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Zone de la planche affichée.
	 */
	protected final Rect lastBounds = new Rect();

	public SpriteDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null) {
			// By default the whole bitmap is the source; with a null bitmap the source stays empty
			// and the intrinsic size is 0.
			lastBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	public final void setSourceRect(int left, int top, int right, int bottom) {
		lastBounds.set(left, top, right, bottom);
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Frame width and height report the whole bitmap, not the current source rectangle.
	 */
	public final int getFrameWidth() {
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public final int getFrameHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	/**
	 * @return le rapport entre la largeur affichée et la largeur de la zone source
	 */
	public final float getScale() {
		final Rect bounds = getBounds();
		// Displayed width over source width: bounds 64 wide over a 32-wide source give 2; either
		// rectangle being empty gives 1.
		return bounds.isEmpty() || lastBounds.isEmpty() ? 1f : bounds.width() / (float) lastBounds.width();
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// The source rectangle is stretched to the bounds, so a source and bounds with
			// different aspect ratios distort the frame.
			canvas.drawBitmap(bitmap, lastBounds, getBounds(), paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the source rectangle's, so layouts size the view to one frame.
		return lastBounds.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return lastBounds.height();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Always reported translucent, whatever the bitmap contents.
		return PixelFormat.TRANSLUCENT;
	}
}

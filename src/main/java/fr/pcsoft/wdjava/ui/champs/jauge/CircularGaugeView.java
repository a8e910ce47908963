/*
 * Draws a circular gauge entirely in onDraw, reading every setting from its owner
 * WDJaugeCirculaire at each pass. Updating the gauge therefore only needs the owner's fields to
 * change and the view to be invalidated. Layers go frame, background, eleven ticks, the travelled
 * arc, the needle, then the hub, each painted over the previous one.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Vue d'une jauge circulaire : un cadran (fond, graduations) parcouru par une aiguille sur 270 degrés, du minimum au
 * maximum de la jauge.
 */
class CircularGaugeView extends View
{
	/**
	 * Canvas angles start pointing right and grow clockwise, so 135 is bottom-left and 135 + 270 =
	 * 405 ends bottom-right, leaving the gap at the bottom.
	 */
	private static final float ANGLE_DEBUT = 135f;
	private static final float ANGLE_PARCOURS = 270f;
	private static final int NB_GRADUATIONS = 10;

	final WDJaugeCirculaire owner;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	CircularGaugeView(WDJaugeCirculaire owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		final float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// outerRadius scales half of the smaller side; zero or a negative value means the full
		// half.
		final float rayon = Math.min(cx, cy) * (float) (owner.outerRadius > 0 ? owner.outerRadius : 1);
		if (owner.frame != null) {
			owner.frame.drawInView(canvas, this);
		}
		if (owner.backgroundDrawable != null) {
			owner.backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			owner.backgroundDrawable.draw(canvas);
		}
		else if (owner.backgroundColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(owner.backgroundColor);
			canvas.drawCircle(cx, cy, rayon, paint);
		}
		// graduations
		paint.setStyle(Paint.Style.STROKE);
		// Ticks use half the needle width, with a floor of 1 pixel so a zero needle width still
		// draws them.
		paint.setStrokeWidth(Math.max(1, owner.needleWidth / 2f));
		paint.setColor(owner.majorTickColor != 0 ? owner.majorTickColor : owner.needleColor);
		// i runs from 0 to 10 inclusive, giving 11 ticks, one every 27 degrees from the start to
		// the end of the sweep.
		for (int i = 0; i <= NB_GRADUATIONS; i++) {
			final double angle = Math.toRadians(ANGLE_DEBUT + ANGLE_PARCOURS * i / NB_GRADUATIONS);
			canvas.drawLine(cx + (float) Math.cos(angle) * rayon * 0.85f, cy + (float) Math.sin(angle) * rayon * 0.85f,
					cx + (float) Math.cos(angle) * rayon, cy + (float) Math.sin(angle) * rayon, paint);
		}
		// partie parcourue et aiguille
		final int etendue = Math.max(1, owner.maxValue - owner.minValue);
		// With min 0, max 200 and value 50, proportion is 0.25 and the arc sweeps 67.5 degrees.
		// Values outside the range are clamped so the needle stays on the dial. When max is equal
		// to or below min, the range is 1, which avoids a division by zero.
		final float proportion = Math.max(0, Math.min(1, (owner.value - owner.minValue) / (float) etendue));
		paint.setColor(owner.needleColor);
		canvas.drawArc(new RectF(cx - rayon * 0.9f, cy - rayon * 0.9f, cx + rayon * 0.9f, cy + rayon * 0.9f), ANGLE_DEBUT, ANGLE_PARCOURS * proportion, false, paint);
		final double angle = Math.toRadians(ANGLE_DEBUT + ANGLE_PARCOURS * proportion);
		// needleLength is read in thousandths of the radius and capped at 1; 0 or less gives 0.8
		// of the radius.
		final float longueur = rayon * (float) (owner.needleLength > 0 ? Math.min(1, owner.needleLength / 1000d) : 0.8);
		paint.setStrokeWidth(owner.needleWidth);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * longueur, cy + (float) Math.sin(angle) * longueur, paint);
		// support de l'aiguille
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(owner.supportColor);
		// The hub is at least as wide as the needle, so a thick needle never sticks out past it.
		canvas.drawCircle(cx, cy, Math.max(owner.needleWidth, rayon * 0.08f), paint);
	}

	void release()
	{
	}
}

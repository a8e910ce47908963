/*
 * Immutable description of how a pen outlines shapes: width, dash style, caps, joins and miter
 * limit. CanvasPainter reads it through isVisible and applyTo, which write all these settings into
 * the shared Paint before each stroke.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Trait d'un crayon : épaisseur, style de trait, extrémités et jonctions.
 */
public class Stroke implements Cloneable {

	private final double width;
	private final LineDash dash;
	private final LineCap cap;
	private final LineJoin join;
	private final float miterLimit;

	public Stroke(double width, LineDash dash, LineCap cap, LineJoin join, float miterLimit) {
		this.width = width;
		this.dash = dash;
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
	}

	public final double getWidth() {
		return width;
	}

	public final LineDash getDashStyle() {
		return dash;
	}

	public final LineCap getCap() {
		return cap;
	}

	public final LineJoin getJoin() {
		return join;
	}

	public final boolean isVisible() {
		return dash != LineDash.INVISIBLE;
	}

	/**
	 * Règle le Paint pour tracer avec ce trait.
	 */
	public void applyTo(Paint paint) {
		final float w = (float) width;
		paint.setStrokeWidth(w);
		paint.setStrokeMiter(miterLimit);
		// ROUNDED maps to ROUND; any cap other than ROUNDED or SQUARE, null included, gives BUTT,
		// and joins fall back to MITER the same way.
		paint.setStrokeCap(cap == LineCap.ROUNDED ? Paint.Cap.ROUND : cap == LineCap.SQUARE ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
		paint.setStrokeJoin(join == LineJoin.ROUND ? Paint.Join.ROUND : join == LineJoin.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER);
		// Dash lengths scale with the width: with width 2, DASH gives 6 on, 2 off and DOTTED gives
		// 2 on, 2 off. CONTINUOUS and INVISIBLE clear the effect.
		switch (dash) {
			case DASH:
				paint.setPathEffect(new DashPathEffect(new float[] {3 * w, w}, 0));
				break;
			case DOTTED:
				paint.setPathEffect(new DashPathEffect(new float[] {w, w}, 0));
				break;
			case DOT_AND_DASH:
				paint.setPathEffect(new DashPathEffect(new float[] {3 * w, w, w, w}, 0));
				break;
			case DASH_AND_DOUBLE_DOT:
				paint.setPathEffect(new DashPathEffect(new float[] {3 * w, w, w, w, w, w}, 0));
				break;
			default:
				paint.setPathEffect(null);
		}
	}

	/**
	 * Returns the same instance; all fields are final.
	 */
	public Stroke copy() {
		return this;
	}

	public void release() {
	}
}

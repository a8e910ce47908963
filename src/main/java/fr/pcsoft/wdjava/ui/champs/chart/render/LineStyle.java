/*
 * Maps WL line-style constants to Android dash patterns. Each constant holds on/off lengths in
 * pixels, and getPathEffect turns them into a DashPathEffect for a Paint, or null for a solid
 * line.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

/**
 * Style de trait d'une série ou du quadrillage d'un graphe.
 */
public enum LineStyle
{
	/**
	 * Each array alternates dash and gap lengths; DASH_DOT is 12 on, 4 off, 3 on, 4 off.
	 */
	CONTINUOUS(null), DASHED(new float[] { 12f, 6f }), DOTTED(new float[] { 3f, 4f }), DASH_DOT(new float[] { 12f, 4f, 3f, 4f });

	private final float[] intervalles;

	LineStyle(float[] intervalles)
	{
		this.intervalles = intervalles;
	}

	/**
	 * Style correspondant à une constante WL de style de trait (0 continu, 1 tirets, 2 pointillés, 3 tiret-point).
	 */
	public static LineStyle fromWL(int style)
	{
		switch (style)
		{
			case 1:
				return DASHED;
			case 2:
				return DOTTED;
			case 3:
				return DASH_DOT;
			default:
				// Any unknown value gives a solid line.
				return CONTINUOUS;
		}
	}

	/**
	 * Effet à appliquer au pinceau pour tracer ce style (null pour un trait continu).
	 */
	public final PathEffect getPathEffect()
	{
		// A new effect is built on each call; a phase of 0 starts the pattern with a dash.
		return intervalles != null ? new DashPathEffect(intervalles, 0f) : null;
	}
}

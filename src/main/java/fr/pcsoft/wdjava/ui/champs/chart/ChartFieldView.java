/*
 * A chart view whose geometry comes from the owning WDChampGraphe. The image rectangle uses the
 * field's image size, and the view rectangle uses its scroll offset and view size. Drawing is
 * handed to the field first.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.champs.chart.render.ChartView;


class ChartFieldView extends ChartView
{
	final WDChampGraphe chart;

	ChartFieldView(WDChampGraphe chart, Context context) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected RectF getImageRect() {
		// The image rect always starts at the origin, while the view rect is offset by viewX
		// and viewY.
		return new RectF(0,0,chart.imageWidth,chart.imageHeight);
	}

	@Override
	protected RectF getViewRect() {
		// For example, viewX 50, viewY 0, viewWidth 300 and viewHeight 200 give (50, 0, 350, 200).
		return new RectF(chart.viewX,chart.viewY,chart.viewX +chart.viewWidth,chart.viewY +chart.viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Default drawing runs only when onDrawInternal returns false.
		if (!chart.onDrawInternal(canvas)) {
			super.onDraw(canvas);
		}
	}
}

package fr.pcsoft.wdjava.ui.champs.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.champs.chart.render.BaseChartView;

class ChartView extends BaseChartView
{
	final WDChampGraphe chart;

	ChartView(WDChampGraphe chart, Context context) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected RectF getImageRect() {
		// The image rect always starts at the origin, while the view rect is offset by viewLeft
		// and viewTop.
		return new RectF(0,0,chart.imageWidth,chart.imageHeight);
	}

	@Override
	protected RectF getViewRect() {
		return new RectF(chart.viewLeft,chart.viewTop,chart.viewLeft +chart.viewWidth,chart.viewTop +chart.viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Default drawing runs only when onDrawInternal returns false.
		if (!chart.onDrawInternal(canvas)) {
			super.onDraw(canvas);
		}
	}
}

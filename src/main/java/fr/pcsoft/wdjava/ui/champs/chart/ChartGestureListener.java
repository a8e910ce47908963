/*
 * Turns touch gestures on a chart into zoom and pan operations. Each handler does nothing unless
 * _getEtat() returns 0 and, for zoom and pan, unless the current renderer is a CartesianRenderer.
 * A double tap is handled at once. Pinch and scroll are posted to the ThreadUtils handler as
 * ScaleTask and ScrollTask. Fling is ignored.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.chart.render.CartesianRenderer;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartRenderer;
import fr.pcsoft.wdjava.ui.gesture.GestureListener;

final class ChartGestureListener implements GestureListener
{
	final WDChampGraphe chart;
    @Override
	public void onFling(int x, int y) {}

	@Override
	public void onDoubleTap(int x, int y) {
		if (chart._getEtat() != 0) {
			return;
		}
        // When axisBounds is non-null, a double tap resets the zoom. Otherwise it zooms in by a
        // factor of 2.0 at the tap point.
        if (chart.axisBounds != null) {
            chart.resetZoom();
            return;
        }
		ChartRenderer renderer  = chart.getChartView().getRenderer();
        if(  !(renderer instanceof CartesianRenderer ))
            return;
        chart.zoomAtPoint((CartesianRenderer)renderer, x, y, 2.0f);
	}

	@Override
	public void onScale(float ratio, float x, float y, float zoomDelta) {
		if (chart._getEtat() != 0) {
			return;
		}
        ChartRenderer renderer = chart.getChartView().getRenderer();
        // A zoomDelta of 1.0 would leave the scale unchanged, so it is skipped, and so is 0.0.
        if (!(renderer instanceof CartesianRenderer) || zoomDelta == 0.0F || zoomDelta == 1.0F) {
            return;
        }
        // The task keeps the renderer checked here, so the later zoom uses that instance even if
        // the view switches renderers in the meantime.
        ThreadUtils.getHandler().post(new ScaleTask(this, renderer,x, y, zoomDelta));
	}

	@Override
	public void onScroll(int distanceX, int distanceY) {
		if (chart._getEtat() != 0) {
			return;
		}
        ChartRenderer scrollRenderer = chart.getChartView().getRenderer();
        if (scrollRenderer instanceof CartesianRenderer) {
            ThreadUtils.getHandler().post(new ScrollTask(this, scrollRenderer,distanceX, distanceY));
        }
	}

	ChartGestureListener(WDChampGraphe chart) {
		this.chart = chart;
	}
}

/*
 * A deferred scroll request that holds the listener, the renderer and the pixel distances. When
 * run, it asks the chart to pan by those distances.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.champs.chart.render.CartesianRenderer;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartRenderer;

class ScrollTask implements Runnable {
	@Override
	public void run() {
		// The cast does not fail because onScroll only posts this task when the renderer is a
		// CartesianRenderer.
		chart.chart.panByPixels((CartesianRenderer) renderer, distanceX, distanceY);
	}

	final ChartGestureListener chart;
	final ChartRenderer renderer;
	final int distanceX;
	final int distanceY;

	ScrollTask(ChartGestureListener c,ChartRenderer r, int f, int s) {
		chart = c;
		renderer = r;
		distanceX = f;
		distanceY = s;
	}
}

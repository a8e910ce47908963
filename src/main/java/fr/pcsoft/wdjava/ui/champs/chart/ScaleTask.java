/*
 * A deferred pinch-zoom request that holds the listener, the renderer and the zoom centre and
 * factor. When run, it asks the chart to zoom at that point.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.champs.chart.render.CartesianRenderer;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartRenderer;

class ScaleTask implements Runnable
{
	@Override
	public void run() {
		// The int casts truncate the centre coordinates, so 10.7 becomes 10.
		chart.chart.zoomAtPoint((CartesianRenderer) renderer,(int) centerX,(int) centerY,scaleFactor);
	}

	final ChartGestureListener chart;
	final ChartRenderer renderer;
	final float centerX;
	final float centerY;
	final float scaleFactor;

	ScaleTask(ChartGestureListener c,ChartRenderer r,float x,float y,float f)
	{
		chart = c;
		renderer = r;
		centerX = x;
		centerY = y;
		scaleFactor = f;
	}
}

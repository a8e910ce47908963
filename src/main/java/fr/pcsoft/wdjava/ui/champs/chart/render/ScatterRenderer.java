/*
 * Draws a scatter chart on the cartesian axes: each series of type SCATTERR is drawn as isolated
 * circle points through the inherited dessinerPoints, with no connecting line.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Rendu du graphe nuage de points : sur les axes du rendu cartésien, chaque série en points seuls (un rond pour un
 * point sans forme), sans trait.
 */
public class ScatterRenderer extends CartesianRenderer
{
	public ScatterRenderer(ChartModel model)
	{
		super(model);
	}

	@Override
	protected void dessinerSerie(Canvas canvas, SeriesSettings config, int indiceSerie, WDChartSeries serie)
	{
		// Series of any other type draw nothing in this renderer.
		if (serie.getChartType() == ChartType.SCATTERR) {
			dessinerPoints(canvas, config, indiceSerie, serie, PointStyle.CIRCLE);
		}
	}
}

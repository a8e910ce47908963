/*
 * Draws a stock chart from groups of four consecutive series. The first series of a group triggers
 * the drawing and reads the next three as low, open and close. It then draws one vertical bar per
 * category with short open and close ticks, in the first series' colour and line thickness,
 * clipped to the plot area.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Rendu du graphe boursier : sur les axes du rendu cartésien, les séries vont par quatre (plus haut, plus bas,
 * ouverture, clôture) ; chaque catégorie est une barre du plus bas au plus haut, l'ouverture marquée à gauche et la
 * clôture à droite, dans la couleur de la première série du groupe.
 */
public class StockRenderer extends CartesianRenderer
{
	public StockRenderer(ChartModel model)
	{
		super(model);
	}

	@Override
	protected void dessinerSerie(Canvas canvas, SeriesSettings config, int indiceSerie, WDChartSeries serie)
	{
		// Only a SHARE series at an index that is a multiple of four, with three series after it,
		// draws; with 6 series, index 0 draws, while index 4 returns since 4 + 3 = 7 is not below
		// 6.
		if (serie.getChartType() != ChartType.SHARE || indiceSerie % 4 != 0 || indiceSerie + 3 >= model.getSeriesCount()) {
			return;
		}
		final WDChartSeries bas = model.getOrCreateSeries(indiceSerie + 1, false);
		final WDChartSeries ouverture = model.getOrCreateSeries(indiceSerie + 2, false);
		final WDChartSeries cloture = model.getOrCreateSeries(indiceSerie + 3, false);
		// The shortest of the four series bounds the loop, so every category drawn has all four
		// values.
		final int nb = Math.min(Math.min(serie.getNbValues(), bas.getNbValues()), Math.min(ouverture.getNbValues(), cloture.getNbValues()));
		final float tiret = DisplayUtils.FIVE_DIP;
		canvas.save();
		canvas.clipRect(trace);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(serie.getLineThickness());
		paint.setColor(serie.getColor().getValue());
		for (int i = 0; i < nb; i++) {
			final float x = xToPixel(i);
			canvas.drawLine(x, yToPixel(getValeurAnimee(serie, i)), x, yToPixel(getValeurAnimee(bas, i)), paint);
			final float yOuverture = yToPixel(getValeurAnimee(ouverture, i));
			canvas.drawLine(x - tiret, yOuverture, x, yOuverture, paint);
			final float yCloture = yToPixel(getValeurAnimee(cloture, i));
			canvas.drawLine(x, yCloture, x + tiret, yCloture, paint);
		}
		canvas.restore();
	}
}

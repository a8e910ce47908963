/*
 * Draws pie and donut charts from the first series only. drawChart sums the animated absolute
 * values, gives each category a sweep in proportion to its share, and records the centre, the
 * radii and each slice's start angle and sweep. getIndexAt reads those records to find the slice
 * under a point, and the other hit tests build on it, so hit-testing follows the last draw,
 * including a partly animated one. Legend entries are the categories, shown in the model's display
 * colours.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Rendu des graphes en secteurs et en anneau (donut) : chaque catégorie de la première série est un secteur
 * proportionnel à sa valeur, à partir de l'angle de départ (degrés depuis le haut, sens horaire), éventuellement
 * excentré de sa part excentrée ; le trou d'un anneau est un pourcentage du rayon.
 */
public class CircularRenderer extends ChartRenderer
{
	// Secteurs du dernier dessin : centre, rayons, angle de début et balayage de chaque catégorie
	private float centreX = 0, centreY = 0, rayon = 0, rayonTrou = 0;
	private float[] debuts = new float[0];
	private float[] balayages = new float[0];

	public CircularRenderer(ChartModel model)
	{
		super(model);
	}

	@Override
	protected int getNbEntreesLegende()
	{
		// With no series there are no entries, so there is no legend and no slice.
		return model.getSeriesCount() > 0 ? model.getOrCreateSeries(0, false).getNbValues() : 0;
	}

	@Override
	protected String getLibelleLegende(int indice)
	{
		return getLibelleCategorie(indice);
	}

	@Override
	protected int getCouleurLegende(int indice)
	{
		return model.getDisplayColor(indice).getValue();
	}

	@Override
	protected void drawChart(Canvas canvas, RectF zone, SeriesSettings config)
	{
		final int nb = getNbEntreesLegende();
		// The arrays are reallocated and the radius set to zero before any early return, so hit
		// tests after an empty draw return -1 and not old slices.
		debuts = new float[nb];
		balayages = new float[nb];
		rayon = 0;
		if (nb == 0) {
			return;
		}
		final WDChartSeries serie = model.getOrCreateSeries(0, false);
		double total = 0;
		int excentrationMax = 0;
		for (int i = 0; i < nb; i++) {
			total += Math.abs(getValeurAnimee(serie, i));
			// getValueOrDefault(i) is used as slice i's offset in pixels along its bisector.
			excentrationMax = Math.max(excentrationMax, config.getValueOrDefault(i));
		}
		centreX = zone.centerX();
		centreY = zone.centerY();
		// The radius is reduced by the largest offset so offset slices still fit: in a 200×300
		// zone with a largest offset of 10, the radius is 90.
		rayon = Math.min(zone.width(), zone.height()) / 2 - excentrationMax;
		// A zone that is too small or values that are all zero draw nothing, and the zero radius
		// makes getIndexAt return -1.
		if (rayon <= 0 || total == 0) {
			rayon = 0;
			return;
		}
		// The hole is getLabelCount percent of the radius, clamped to 0–100: a radius of 90 at 50
		// gives 45; a non-donut chart has no hole.
		rayonTrou = config.getChartType() == ChartType.DONUT ? rayon * Math.min(100, Math.max(0, config.getLabelCount())) / 100f : 0;

		// Canvas angles run clockwise from 3 o'clock, so subtracting 90 makes getGroupIndex count
		// from the top; 0 starts the first slice at 12 o'clock.
		float angle = config.getGroupIndex() - 90;
		for (int i = 0; i < nb; i++) {
			// With values 1, 1 and 2 (total 4), the sweeps are 90, 90 and 180 degrees.
			final float balayage = (float) (360d * Math.abs(getValeurAnimee(serie, i)) / total);
			debuts[i] = angle;
			balayages[i] = balayage;
			final double bissectrice = Math.toRadians(angle + balayage / 2);
			final int excentration = config.getValueOrDefault(i);
			final float cx = centreX + (float) (Math.cos(bissectrice) * excentration);
			final float cy = centreY + (float) (Math.sin(bissectrice) * excentration);
			final Path secteur = new Path();
			final RectF exterieur = new RectF(cx - rayon, cy - rayon, cx + rayon, cy + rayon);
			if (rayonTrou > 0) {
				final RectF interieur = new RectF(cx - rayonTrou, cy - rayonTrou, cx + rayonTrou, cy + rayonTrou);
				// For a ring, the outer arc starts a new contour, the inner arc runs back the
				// other way, and close joins them into a band.
				secteur.arcTo(exterieur, angle, balayage, true);
				secteur.arcTo(interieur, angle + balayage, -balayage);
			}
			else {
				// A pie slice starts at the centre, so the closed path forms a wedge.
				secteur.moveTo(cx, cy);
				secteur.arcTo(exterieur, angle, balayage);
			}
			secteur.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(model.getDisplayColor(i).getValue());
			// Called after setColor, this replaces the colour's alpha with the series alpha.
			paint.setAlpha(serie.getAlpha());
			canvas.drawPath(secteur, paint);

			// When isAnimated is true, the actual value (not the animated one) is written halfway
			// between the hole and the outer edge, along the bisector.
			if (config.isAnimated()) {
				final int couleur = paint.getColor();
				preparerTexte(config.getTickFont(), config.getValueFill());
				paint.setTextAlign(Paint.Align.CENTER);
				final float distance = (rayon + rayonTrou) / 2;
				canvas.drawText(ChartUtils.formatValue(serie.getValueAt(i), config.getTextFormat(), serie.isContainDecimalValues()),
						cx + (float) Math.cos(bissectrice) * distance, cy + (float) Math.sin(bissectrice) * distance, paint);
				// preparerTexte reset the paint, so the slice colour is restored afterwards.
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(couleur);
			}
			// The next slice starts where this one ends, so the slices together cover 360 degrees.
			angle += balayage;
		}
	}

	@Override
	public int getIndexAt(int x, int y)
	{
		final double dx = x - centreX, dy = y - centreY;
		final double distance = Math.sqrt(dx * dx + dy * dy);
		// Points outside the outer radius or inside the hole hit nothing.
		if (rayon <= 0 || distance > rayon || distance < rayonTrou) {
			return -1;
		}
		final double angle = Math.toDegrees(Math.atan2(dy, dx));
		for (int i = 0; i < debuts.length; i++) {
			// atan2 gives -180 to 180, so the difference is brought into 0–360: a point at -170
			// with a slice starting at -90 gives 280, a hit only if the sweep is over 280.
			final double relatif = ((angle - debuts[i]) % 360 + 360) % 360;
			if (relatif < balayages[i]) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public double getValueAt(int x, int y)
	{
		// There is a single series, so any hit reports series 0.
		return getIndexAt(x, y) >= 0 ? 0 : -1;
	}

	@Override
	public double getSecondaryValueAt(int x, int y)
	{
		final int i = getIndexAt(x, y);
		// Returns the stored value, not the animated one, and 0 when nothing is hit.
		return i >= 0 ? model.getOrCreateSeries(0, false).getValueAt(i) : 0;
	}
}

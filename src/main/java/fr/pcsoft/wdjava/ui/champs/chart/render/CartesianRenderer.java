/*
 * Lays out and draws bar, stacked-bar, line and area series against X, Y and optionally Y2 axes,
 * and keeps the geometry of the last draw for hit testing. drawChart computes the visible category
 * range and the value scales, shrinks the zone by the label margins into trace, then draws the
 * fill, the grid, the bars, the curves and the axes. The pixel conversions and the cibles list
 * describe only the most recent draw. Every step reconfigures the shared paint, so each one sets
 * its own style and color before drawing. Subclasses draw other series kinds through dessinerSerie
 * and can reuse dessinerPoints.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Rendu des graphes à axes : histogrammes (côte à côte ou empilés), courbes et aires. Les catégories se partagent la
 * largeur de la zone de tracé (une colonne chacune, de l'axe X), les valeurs sont placées sur l'axe Y ou, pour les
 * séries sur l'axe secondaire, sur l'axe Y2.
 */
public class CartesianRenderer extends ChartRenderer
{
	// Zone de tracé (hors graduations) et échelles du dernier dessin
	protected final RectF trace = new RectF();
	/**
	 * Visible category range as category indices, from the X axis or the data size, possibly
	 * raised by the time interval.
	 */
	private double xMin = 0, xMax = 0;
	/**
	 * Value scales rounded to their step. The defaults keep yFin minus yDebut non-zero before the
	 * first draw.
	 */
	private double yDebut = 0, yFin = 1, yPas = 1;
	private double y2Debut = 0, y2Fin = 1, y2Pas = 1;
	/**
	 * When false, the Y2 conversions fall back to the Y scale.
	 */
	private boolean avecY2 = false;

	// Eléments dessinés (barres, points) retrouvés sous un point de la vue
	private final ArrayList<Cible> cibles = new ArrayList<Cible>();

	/**
	 * A touchable area in view pixels with its series and category index: the drawn rectangle for
	 * a bar, and a square around a point.
	 */
	private static final class Cible
	{
		final RectF rect;
		final int serie;
		final int categorie;

		Cible(RectF rect, int serie, int categorie)
		{
			this.rect = rect;
			this.serie = serie;
			this.categorie = categorie;
		}
	}

	public CartesianRenderer(ChartModel model)
	{
		super(model);
	}

	@Override
	protected void drawChart(Canvas canvas, RectF zone, SeriesSettings config)
	{
		// Cleared first, so hit tests only see what this draw produces.
		cibles.clear();
		model.notifyAxes();
		final ChartAxis axeX = model.findAxis(AxisId.X);
		final ChartAxis axeY = model.findAxis(AxisId.Y);
		final ChartAxis axeY2 = model.findAxis(AxisId.Y2);
		// Categories come from the longer of the shared data and the longest series, so 4 data
		// entries and a 6-value series give 6.
		final int nbCategories = Math.max(model.getDataSize(), model.getMaxValueCount());

		xMin = axeX != null ? axeX.getMin() : 0;
		// Without an axis, or with an axis whose max is below its min, 6 categories give xMin 0
		// and xMax 5.
		xMax = (axeX != null && axeX.getMax() >= xMin) ? axeX.getMax() : Math.max(xMin, nbCategories - 1);
		// Echelle temporelle avec un intervalle (grTempsReelIntervalle) : seules les dates du dernier intervalle sont tracées
		if (config.isNegativeAllowed() && config.getTimeScaleInterval() > 0 && model.getDataSize() > 0) {
			// Example: times 0, 10, 20 and 30 with interval 15 give debut 15; if index 1 (time 10)
			// is returned, the next index 2 becomes the minimum.
			final long debut = model.getData().get(model.getDataSize() - 1).getTime() - config.getTimeScaleInterval();
			final int premier = model.findIndexBefore(debut);
			xMin = Math.max(xMin, model.getData().get(premier).getTime() < debut ? premier + 1 : premier);
		}
		double[] echelle = echelle(axeY, config);
		yDebut = echelle[0];
		yFin = echelle[1];
		yPas = echelle[2];
		avecY2 = axeY2 != null;
		if (avecY2) {
			echelle = echelle(axeY2, config);
			y2Debut = echelle[0];
			y2Fin = echelle[1];
			y2Pas = echelle[2];
		}

		// Marges des graduations et des titres d'axes
		preparerTexte(config.getAxisFont(), config.getMarkerBrush());
		final float hTexte = ChartUtils.textHeight(paint);
		final boolean xVisible = axeX == null || config.isEnabledFor(axeX);
		final boolean yVisible = axeY == null || config.isEnabledFor(axeY);
		trace.set(zone);
		if (yVisible) {
			// The left margin holds the widest Y tick label, a 5 dip gap, and the rotated title's
			// height when the axis has a title.
			trace.left += largeurGraduations(yDebut, yFin, yPas) + DisplayUtils.FIVE_DIP + (axeY != null && hasTitre(config, axeY) ? hTexte : 0);
		}
		if (avecY2) {
			trace.right -= largeurGraduations(y2Debut, y2Fin, y2Pas) + DisplayUtils.FIVE_DIP + (hasTitre(config, axeY2) ? hTexte : 0);
		}
		if (xVisible) {
			trace.bottom -= hTexte + DisplayUtils.FIVE_DIP + (axeX != null && hasTitre(config, axeX) ? hTexte : 0);
		}
		// Half a text height on top keeps the top tick label from being cut.
		trace.top += hTexte / 2;
		// A zone too small for the margins draws nothing and leaves no hit targets.
		if (trace.width() <= 0 || trace.height() <= 0) {
			return;
		}
		remplir(canvas, trace, config.getFillBrush());
		dessinerQuadrillage(canvas, config);

		// Séries : les barres d'abord, les courbes et aires par-dessus
		final int nbSeries = model.getSeriesCount();
		int nbBarres = 0;
		boolean avecPile = false;
		// Each BAR series gets its own slot, and all STACKED_BAR series share one extra slot; two
		// BAR series and any stacked series give 3 slots.
		for (int s = 0; s < nbSeries; s++) {
			final ChartType type = model.getOrCreateSeries(s, false).getChartType();
			if (type == ChartType.BAR) {
				nbBarres++;
			}
			else if (type == ChartType.STACKED_BAR) {
				avecPile = true;
			}
		}
		if (avecPile) {
			nbBarres++;
		}
		if (nbBarres > 0) {
			dessinerBarres(canvas, config, nbBarres, avecPile);
		}
		// Lines and areas are drawn after the bars, so they lie on top. Bar series also reach
		// dessinerSerie, which does nothing here.
		for (int s = 0; s < nbSeries; s++) {
			final WDChartSeries serie = model.getOrCreateSeries(s, false);
			final ChartType type = serie.getChartType();
			if (type == ChartType.LINE || type == ChartType.AREA) {
				dessinerCourbe(canvas, config, s, serie, type == ChartType.AREA);
			}
			else {
				dessinerSerie(canvas, config, s, serie);
			}
		}

		// Axes et graduations
		preparerTexte(config.getAxisFont(), config.getMarkerBrush());
		// The axis color is captured because the titles and the loops below reset the paint color.
		final int couleurAxes = paint.getColor();
		paint.setStrokeWidth(1);
		if (yVisible) {
			canvas.drawLine(trace.left, trace.top, trace.left, trace.bottom, paint);
			dessinerGraduations(canvas, yDebut, yFin, yPas, false, config);
			if (axeY != null && hasTitre(config, axeY)) {
				dessinerTitreVertical(canvas, config.getTextFor(axeY), zone.left + hTexte, couleurAxes);
			}
		}
		if (avecY2) {
			paint.setColor(couleurAxes);
			canvas.drawLine(trace.right, trace.top, trace.right, trace.bottom, paint);
			dessinerGraduations(canvas, y2Debut, y2Fin, y2Pas, true, config);
			if (hasTitre(config, axeY2)) {
				dessinerTitreVertical(canvas, config.getTextFor(axeY2), zone.right, couleurAxes);
			}
		}
		if (xVisible) {
			paint.setColor(couleurAxes);
			// The X axis sits at value 0 clamped into the Y scale: a scale from 5 to 10 puts it at
			// 5, and one from -10 to -2 puts it at -2.
			final float yAxe = yToPixel(Math.max(yDebut, Math.min(0, yFin)));
			canvas.drawLine(trace.left, yAxe, trace.right, yAxe, paint);
			paint.setTextAlign(Paint.Align.CENTER);
			// Labels are drawn only at whole category indices inside the visible range.
			for (int i = (int) Math.ceil(xMin); i <= xMax; i++) {
				canvas.drawText(getLibelleCategorie(i), xToPixel(i), trace.bottom + DisplayUtils.FIVE_DIP - paint.ascent(), paint);
			}
			if (axeX != null && hasTitre(config, axeX)) {
				canvas.drawText(config.getTextFor(axeX), trace.centerX(), zone.bottom - paint.descent(), paint);
			}
		}
	}

	private void dessinerBarres(Canvas canvas, SeriesSettings config, int nbBarres, boolean avecPile)
	{
		final float largeurCategorie = getLargeurCategorie();
		// Example: a 90 px category with a small precision gives a margin of 9 px and, with 3
		// slots, bars (90-18)/3 = 24 px wide.
		final float marge = Math.max(config.getPrecision() / 2f, largeurCategorie * 0.1f);
		final float largeurBarre = Math.max(1f, (largeurCategorie - 2 * marge) / nbBarres);
		final int nbSeries = model.getSeriesCount();
		// Starting at 0 keeps a negative xMin from asking for negative indices.
		final int premier = Math.max(0, (int) Math.ceil(xMin));
		for (int i = premier; i <= xMax; i++) {
			float gauche = xToPixel(i) - largeurCategorie / 2 + marge;
			double pilePositive = 0, pileNegative = 0;
			boolean pileDessinee = false;
			for (int s = 0; s < nbSeries; s++) {
				final WDChartSeries serie = model.getOrCreateSeries(s, false);
				final ChartType type = serie.getChartType();
				// Non-bar series, and series shorter than this category, are skipped without using
				// a slot.
				if ((type != ChartType.BAR && type != ChartType.STACKED_BAR) || i >= serie.getNbValues()) {
					continue;
				}
				final double valeur = getValeurAnimee(serie, i);
				// Only plain bars can use Y2; stacked bars always use the Y scale.
				final boolean secondaire = type == ChartType.BAR && serie.isOnSecondaryAxis() && avecY2;
				double bas = 0, haut = valeur;
				float x = gauche;
				if (type == ChartType.STACKED_BAR) {
					// All stacked bars go in the last slot. Positive and negative values pile
					// separately from 0: values 3, -2 and 4 give bars 0..3, 0..-2 and 3..7.
					x = xToPixel(i) - largeurCategorie / 2 + marge + (nbBarres - 1) * largeurBarre;
					if (valeur >= 0) {
						bas = pilePositive;
						pilePositive += valeur;
						haut = pilePositive;
					}
					else {
						bas = pileNegative;
						pileNegative += valeur;
						haut = pileNegative;
					}
					pileDessinee = true;
				}
				final float y1 = secondaire ? y2ToPixel(bas) : yToPixel(bas);
				final float y2 = secondaire ? y2ToPixel(haut) : yToPixel(haut);
				final RectF barre = new RectF(x, Math.min(y1, y2), x + largeurBarre, Math.max(y1, y2));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(couleurSerie(serie, i));
				canvas.drawRect(barre, paint);
				// Targets are added in drawing order, and getCible searches them from the last
				// one.
				cibles.add(new Cible(barre, s, i));
				dessinerValeur(canvas, config, serie, i, barre.centerX(), barre.top);
				// Only plain bars move to the next slot.
				if (type == ChartType.BAR) {
					gauche += largeurBarre;
				}
			}
			if (avecPile && !pileDessinee) {
				gauche += largeurBarre;
			}
		}
	}

	private void dessinerCourbe(Canvas canvas, SeriesSettings config, int indiceSerie, WDChartSeries serie, boolean aire)
	{
		final int nb = serie.getNbValues();
		final boolean secondaire = serie.isOnSecondaryAxis() && avecY2;
		final boolean lissage = serie.isLineSmoothingEnabled();
		// The fill base is 0 clamped into the series' scale, the same rule as the X axis line.
		final float yBase = secondaire ? y2ToPixel(Math.max(y2Debut, Math.min(0, y2Fin))) : yToPixel(Math.max(yDebut, Math.min(0, yFin)));
		final Path trait = new Path();
		float xPrec = 0, yPrec = 0, xDebut = 0;
		boolean enCours = false;
		for (int i = 0; i < nb; i++) {
			// One category beyond each end is kept so the line enters and leaves the clip area.
			// Null values are skipped, and the path joins the points on either side of them.
			if (i < xMin - 1 || i > xMax + 1 || serie.getValueAtWithNull(i) == Double.NEGATIVE_INFINITY) {
				continue;
			}
			final double valeur = getValeurAnimee(serie, i);
			final float x = xToPixel(i), y = secondaire ? y2ToPixel(valeur) : yToPixel(valeur);
			if (!enCours) {
				trait.moveTo(x, y);
				xDebut = x;
				enCours = true;
			}
			else if (lissage) {
				// Control points at the mid x with the previous and the current y give a flat
				// tangent at every point.
				trait.cubicTo((xPrec + x) / 2, yPrec, (xPrec + x) / 2, y, x, y);
			}
			else {
				trait.lineTo(x, y);
			}
			xPrec = x;
			yPrec = y;
		}
		if (!enCours) {
			return;
		}
		canvas.save();
		// The clip keeps the extra points outside the range and any overshoot inside the plot
		// area.
		canvas.clipRect(trace);
		final int couleur = serie.getColor().getValue();
		if (aire) {
			final Path surface = new Path(trait);
			surface.lineTo(xPrec, yBase);
			surface.lineTo(xDebut, yBase);
			surface.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(couleur);
			// The series alpha applies to the fill; setColor below brings back the color's own
			// alpha for the line.
			paint.setAlpha(serie.getAlpha());
			canvas.drawPath(surface, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(couleur);
		paint.setStrokeWidth(serie.getLineThickness());
		paint.setPathEffect(serie.getLineStyle().getPathEffect());
		canvas.drawPath(trait, paint);
		// The dash effect is cleared so later drawing is solid.
		paint.setPathEffect(null);
		canvas.restore();
		// With NONE as the default, only points with their own style get a shape, but every
		// visible point gets a touch target.
		dessinerPoints(canvas, config, indiceSerie, serie, PointStyle.NONE);
	}

	/**
	 * Dessin d'une série qui n'est ni barres, ni courbe, ni aire : aucun ici (voir ScatterRenderer, StockRenderer).
	 */
	protected void dessinerSerie(Canvas canvas, SeriesSettings config, int indiceSerie, WDChartSeries serie)
	{
	}

	/**
	 * Points d'une série (la forme donnée pour ceux qui n'en ont pas) et leurs zones de toucher.
	 */
	protected final void dessinerPoints(Canvas canvas, SeriesSettings config, int indiceSerie, WDChartSeries serie, PointStyle formeParDefaut)
	{
		final int nb = serie.getNbValues();
		final boolean secondaire = serie.isOnSecondaryAxis() && avecY2;
		final float rayonToucher = DisplayUtils.TEN_DIP;
		for (int i = 0; i < nb; i++) {
			// Points use the strict visible range, unlike the curve, which reaches one category
			// further on each side.
			if (i < xMin || i > xMax || serie.getValueAtWithNull(i) == Double.NEGATIVE_INFINITY) {
				continue;
			}
			final double valeur = getValeurAnimee(serie, i);
			final float x = xToPixel(i), y = secondaire ? y2ToPixel(valeur) : yToPixel(valeur);
			final PointStyle forme = serie.getPointStyle(i) != PointStyle.NONE ? serie.getPointStyle(i) : formeParDefaut;
			if (forme != PointStyle.NONE) {
				// The default radius is three times the line thickness.
				final float rayon = serie.getPointSize(i, 3 * serie.getLineThickness());
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(couleurSerie(serie, i));
				dessinerPoint(canvas, forme, x, y, rayon);
			}
			// The touch square is 2 × TEN_DIP wide, centred on the point.
			cibles.add(new Cible(new RectF(x - rayonToucher, y - rayonToucher, x + rayonToucher, y + rayonToucher), indiceSerie, i));
			dessinerValeur(canvas, config, serie, i, x, y - rayonToucher / 2);
		}
	}

	private void dessinerPoint(Canvas canvas, PointStyle forme, float x, float y, float rayon)
	{
		switch (forme)
		{
			// The radius is half the side of the square and half the diagonal of the diamond; the
			// triangle points up from a base at y plus the radius.
			case SQUARE:
				canvas.drawRect(x - rayon, y - rayon, x + rayon, y + rayon, paint);
				break;
			case TRIANGLE:
			case DIAMOND:
				final Path p = new Path();
				p.moveTo(x, y - rayon);
				if (forme == PointStyle.DIAMOND) {
					p.lineTo(x + rayon, y);
					p.lineTo(x, y + rayon);
					p.lineTo(x - rayon, y);
				}
				else {
					p.lineTo(x + rayon, y + rayon);
					p.lineTo(x - rayon, y + rayon);
				}
				p.close();
				canvas.drawPath(p, paint);
				break;
			default:
				canvas.drawCircle(x, y, rayon, paint);
		}
	}

	// Valeur affichée au-dessus d'une barre ou d'un point (option d'affichage des valeurs)
	private void dessinerValeur(Canvas canvas, SeriesSettings config, WDChartSeries serie, int i, float x, float y)
	{
		// Values are drawn only when config.isAnimated() returns true.
		if (!config.isAnimated()) {
			return;
		}
		final int couleur = paint.getColor();
		preparerTexte(config.getTickFont(), config.getValueFill());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(ChartUtils.formatValue(serie.getValueAt(i), config.getTextFormat(), serie.isContainDecimalValues()), x, y - paint.descent(), paint);
		// reset clears the text size, alignment and style, so anti-aliasing and the caller's color
		// are set again.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(couleur);
	}

	private void dessinerQuadrillage(Canvas canvas, SeriesSettings config)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(config.getGridPaint().getValue());
		if (config.isBordered()) {
			paint.setPathEffect(config.getSpacingMode().getPathEffect());
			// Only lines between the first and last ticks are drawn; the scale ends are left
			// empty.
			for (double v = yDebut + yPas; v < yFin; v += yPas) {
				final float y = yToPixel(v);
				canvas.drawLine(trace.left, y, trace.right, y, paint);
			}
		}
		if (config.isSmoothed()) {
			paint.setPathEffect(config.getValueMode().getPathEffect());
			final float largeurCategorie = getLargeurCategorie();
			for (int i = (int) Math.ceil(xMin); i <= xMax; i++) {
				// Vertical lines fall on the right edge of each category, half a width from its
				// centre.
				final float x = xToPixel(i) + largeurCategorie / 2;
				canvas.drawLine(x, trace.top, x, trace.bottom, paint);
			}
		}
		paint.setPathEffect(null);
	}

	private void dessinerGraduations(Canvas canvas, double debut, double fin, double pas, boolean secondaire, SeriesSettings config)
	{
		paint.setTextAlign(secondaire ? Paint.Align.LEFT : Paint.Align.RIGHT);
		// Labels show decimals only when the step is not a whole number, as with 0.2.
		final boolean decimales = pas != Math.floor(pas);
		// Half a step of tolerance keeps the last tick when repeated additions drift slightly past
		// fin.
		for (double v = debut; v <= fin + pas / 2; v += pas) {
			final float y = secondaire ? y2ToPixel(v) : yToPixel(v);
			final float x = secondaire ? trace.right + DisplayUtils.FIVE_DIP : trace.left - DisplayUtils.FIVE_DIP;
			canvas.drawText(ChartUtils.formatValue(v, config.getLabelFormat(), decimales), x, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	private void dessinerTitreVertical(Canvas canvas, String titre, float x, int couleur)
	{
		paint.setColor(couleur);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.save();
		// The canvas turns -90° around the title point, so the text reads upward and is centred on
		// the plot height.
		canvas.rotate(-90, x, trace.centerY());
		canvas.drawText(titre, x, trace.centerY() - paint.descent(), paint);
		canvas.restore();
	}

	private static boolean hasTitre(SeriesSettings config, ChartAxis axe)
	{
		final String titre = config.getTextFor(axe);
		return titre != null && titre.length() > 0;
	}

	/**
	 * Returns the widest label on the scale, measured with the paint's current text settings.
	 */
	private float largeurGraduations(double debut, double fin, double pas)
	{
		final boolean decimales = pas != Math.floor(pas);
		float largeur = 0;
		for (double v = debut; v <= fin + pas / 2; v += pas) {
			largeur = Math.max(largeur, paint.measureText(ChartUtils.formatValue(v, null, decimales)));
		}
		return largeur;
	}

	// Début, fin et pas de l'échelle d'un axe de valeurs : les bornes de l'axe arrondies au pas (imposé ou calculé)
	private static double[] echelle(ChartAxis axe, SeriesSettings config)
	{
		double min = axe != null ? axe.getMin() : 0;
		double max = axe != null ? axe.getMax() : 1;
		if (max < min) {
			max = min;
		}
		// An empty or inverted range is widened to one unit: min and max both 5 become 5 to 6.
		if (max == min) {
			max = min + 1;
		}
		// With no axis, the step is non-positive, so a step is always computed.
		double pas = axe != null ? config.getPrimaryValueFor(axe) : -2E9;
		if (pas <= 0) {
			final double brut = (max - min) / 5;
			final double puissance = Math.pow(10, Math.floor(Math.log10(brut)));
			final double f = brut / puissance;
			// The raw step is a fifth of the range, rounded up to 1, 2, 5 or 10 times a power of
			// ten: the range 0 to 37 gives 7.4, so the step is 10.
			pas = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * puissance;
		}
		// The bounds are widened to whole steps: 0 to 37 with step 10 becomes 0 to 40.
		return new double[] { Math.floor(min / pas) * pas, Math.ceil(max / pas) * pas, pas };
	}

	private int couleurSerie(WDChartSeries serie, int i)
	{
		final fr.pcsoft.wdjava.ui.color.ColorSource couleur = serie.getPointFillColor(i);
		final int argb = (couleur != null ? couleur : serie.getColor()).getValue();
		// Keeps the RGB of the color and puts the series alpha in place of the color's own alpha:
		// 0xFF3366CC with alpha 128 gives 0x803366CC.
		return (argb & 0x00FFFFFF) | (serie.getAlpha() << 24);
	}

	private float getLargeurCategorie()
	{
		// Example: a 500 px plot with xMin 0 and xMax 4 gives 100 px per category; equal min and
		// max give a single category.
		return (float) (trace.width() / (xMax - xMin + 1));
	}

	/**
	 * Abscisse en pixels du centre d'une catégorie (ou d'une position entre deux catégories).
	 */
	public final int xToPixel(double x)
	{
		// The half-step offset centres index i in its column: with 100 px categories and left 0,
		// index 2 maps to 250.
		return (int) (trace.left + (x - xMin + 0.5) * getLargeurCategorie());
	}

	/**
	 * Position sur l'axe X d'une abscisse en pixels ; arrondie à la catégorie la plus proche si demandé.
	 */
	public final double pixelToX(int pixel, boolean arrondi)
	{
		// Inverse of xToPixel: 250 gives 2.0, and rounding takes the nearest category.
		final double x = (pixel - trace.left) / getLargeurCategorie() - 0.5 + xMin;
		return arrondi ? Math.round(x) : x;
	}

	public final int yToPixel(double y)
	{
		// Example: bottom 400, height 400 and a scale from 0 to 40 put the value 10 at pixel 300.
		return (int) (trace.bottom - (y - yDebut) * trace.height() / (yFin - yDebut));
	}

	public final double pixelToY(int pixel)
	{
		return yDebut + (trace.bottom - pixel) * (yFin - yDebut) / trace.height();
	}

	public final int y2ToPixel(double y)
	{
		// Without a secondary axis, the value is placed on the Y scale.
		return avecY2 ? (int) (trace.bottom - (y - y2Debut) * trace.height() / (y2Fin - y2Debut)) : yToPixel(y);
	}

	public final double pixelToY2(int pixel)
	{
		return avecY2 ? y2Debut + (trace.bottom - pixel) * (y2Fin - y2Debut) / trace.height() : pixelToY(pixel);
	}

	private Cible getCible(int x, int y)
	{
		// Searching from the end returns what was drawn last, such as a point above a bar.
		for (int i = cibles.size() - 1; i >= 0; i--) {
			final Cible cible = cibles.get(i);
			if (cible.rect.contains(x, y)) {
				return cible;
			}
		}
		return null;
	}

	@Override
	public double getValueAt(int x, int y)
	{
		final Cible cible = getCible(x, y);
		// Returns the index of the hit target's series, or -1 when nothing is hit.
		return cible != null ? cible.serie : -1;
	}

	@Override
	public int getIndexAt(int x, int y)
	{
		final Cible cible = getCible(x, y);
		if (cible != null) {
			return cible.categorie;
		}
		if (!trace.contains(x, y)) {
			return -1;
		}
		// Outside any target, the nearest category under the pixel is used if it lies within the
		// data.
		final int i = (int) Math.round(pixelToX(x, false));
		return (i >= 0 && i < Math.max(model.getDataSize(), model.getMaxValueCount())) ? i : -1;
	}

	@Override
	public double getSecondaryValueAt(int x, int y)
	{
		final Cible cible = getCible(x, y);
		// On a target, the answer is that series' value at the category; otherwise it is the
		// Y-scale value under the pixel.
		return cible != null ? model.getOrCreateSeries(cible.serie, false).getValueAt(cible.categorie) : pixelToY(y);
	}
}

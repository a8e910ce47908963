/*
 * Draws a chart model onto a Canvas in a fixed order. draw fills the whole view, takes off a
 * margin, carves out the title band and then the legend band, and passes the remaining rectangle
 * to the subclass's drawChart. Each step resets or reconfigures the shared Paint with the style
 * and colour it needs, so none relies on what an earlier step left. The zone rectangle outlives
 * the draw: the hit-test methods and drawCursor read it, so their answers match the last draw.
 * ratio is set from outside and blends previous and current values through getValeurAnimee.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Dessine le modèle d'un graphe sur un {@link Canvas} : fond, titre et légende, puis le tracé propre à chaque famille de
 * graphes ({@link CartesianRenderer}, {@link CircularRenderer}).
 * <p>
 * Le renderer garde la zone de tracé de son dernier dessin : c'est là que {@link #getValueAt(int, int)},
 * {@link #getIndexAt(int, int)} et {@link #getSecondaryValueAt(int, int)} retrouvent la série, la catégorie et la
 * valeur dessinées sous un point de la vue (grInfoXY).
 * </p>
 */
public abstract class ChartRenderer implements ChartConstants
{
	// Positions du titre (masque 0x700 des options) et de la légende (masque 0x1F)
	private static final int TITRE_HAUT = 256, TITRE_BAS = 512;
	/**
	 * The legend position is compared by equality, so a style mask that combines several of these
	 * bits draws no legend.
	 */
	private static final int LEGENDE_GAUCHE = 1, LEGENDE_DROITE = 2, LEGENDE_HAUT = 4, LEGENDE_BAS = 8;

	/**
	 * Set to null by release; draw, the legend methods and drawCursor dereference it without a
	 * check, so they must not run after release.
	 */
	protected ChartModel model;

	// Avancement de l'animation (0 à 1) : les valeurs tracées vont de leurs valeurs précédentes aux nouvelles
	private float ratio = 1f;

	/**
	 * Shared by every drawing step and subclass; preparerTexte resets it fully, and shape steps
	 * set their own style and colour before drawing.
	 */
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Zone de tracé (hors titre et légende) du dernier dessin
	protected final RectF zone = new RectF();

	/**
	 * Package-private, so only renderers in this package can extend it.
	 */
	ChartRenderer(ChartModel model)
	{
		this.model = model;
	}

	public final ChartModel getModel()
	{
		return model;
	}

	public final float getRatio()
	{
		return ratio;
	}

	/**
	 * Not clamped; RedrawController passes values from 0 to 1.
	 */
	public final void setRatio(float ratio)
	{
		this.ratio = ratio;
	}

	public void release()
	{
		model = null;
	}

	/**
	 * Dessine le graphe entier dans un rectangle de largeur x hauteur pixels.
	 */
	public final void draw(Canvas canvas, int largeur, int hauteur)
	{
		final SeriesSettings config = model.getConfig();
		// Starts from the full view, so the background also covers the title and legend before the
		// 5dp margin is removed.
		zone.set(0, 0, largeur, hauteur);
		remplir(canvas, zone, config.getAxisPaint());
		zone.inset(DisplayUtils.FIVE_DIP, DisplayUtils.FIVE_DIP);

		final String titre = config.getCaption();
		// The title position comes from getSortMode; only TITRE_HAUT or TITRE_BAS draws it, and
		// any other value leaves the zone as it is.
		final int positionTitre = config.getSortMode();
		if (!StringUtils.isEmpty(titre) && (positionTitre == TITRE_HAUT || positionTitre == TITRE_BAS)) {
			preparerTexte(config.getTitleFont(), config.getBarBrush());
			paint.setTextAlign(Paint.Align.CENTER);
			// The band height is the text height plus a 5dp gap, and it is removed from the zone
			// after the text is drawn.
			final float h = ChartUtils.textHeight(paint) + DisplayUtils.FIVE_DIP;
			// ascent is negative, so top - ascent puts the baseline just under the top edge, while
			// bottom - descent keeps descenders inside the bottom edge.
			final float base = positionTitre == TITRE_HAUT ? zone.top - paint.ascent() : zone.bottom - paint.descent();
			canvas.drawText(titre, zone.centerX(), base, paint);
			if (positionTitre == TITRE_HAUT) {
				zone.top += h;
			}
			else {
				zone.bottom -= h;
			}
		}

		// The legend is laid out inside the zone already reduced by the title, and drawChart gets
		// what remains after both.
		dessinerLegende(canvas, config);
		drawChart(canvas, zone, config);
	}

	/**
	 * Dessine les séries du modèle dans la zone donnée (le fond, le titre et la légende sont déjà dessinés).
	 */
	protected abstract void drawChart(Canvas canvas, RectF zone, SeriesSettings config);

	/**
	 * Nombre d'entrées de la légende : les séries, ou les catégories pour les graphes en secteurs.
	 */
	protected int getNbEntreesLegende()
	{
		// The default gives one legend entry per series.
		return model.getSeriesCount();
	}

	protected String getLibelleLegende(int indice)
	{
		final String libelle = model.getOrCreateSeries(indice, false).getLabel();
		return libelle != null ? libelle : "";
	}

	protected int getCouleurLegende(int indice)
	{
		return model.getOrCreateSeries(indice, false).getColor().getValue();
	}

	private void dessinerLegende(Canvas canvas, SeriesSettings config)
	{
		// The legend position comes from getStyleMask; nothing is drawn when there are no entries
		// or the value is not exactly one of the four constants.
		final int position = config.getStyleMask();
		final int nb = getNbEntreesLegende();
		if (nb == 0 || (position != LEGENDE_GAUCHE && position != LEGENDE_DROITE && position != LEGENDE_HAUT && position != LEGENDE_BAS)) {
			return;
		}
		preparerTexte(config.getLegendFont(), config.getLegendBrush());
		// A row is the text height plus 4dp, and the colour square's side is the text height.
		final float hLigne = ChartUtils.textHeight(paint) + DisplayUtils.FOUR_DIP;
		final float carre = hLigne - DisplayUtils.FOUR_DIP;
		final boolean verticale = position == LEGENDE_GAUCHE || position == LEGENDE_DROITE;
		float largeur = 0, largeurTotale = 0;
		for (int i = 0; i < nb; i++) {
			// An entry is the square, a 4dp gap, the label and a 10dp trailing gap; largeur keeps
			// the widest entry for a vertical column, and largeurTotale sums them for a single
			// horizontal row.
			final float l = carre + DisplayUtils.FOUR_DIP + paint.measureText(getLibelleLegende(i)) + DisplayUtils.TEN_DIP;
			largeur = Math.max(largeur, l);
			largeurTotale += l;
		}
		final RectF cadre = new RectF();
		if (verticale) {
			final float left = position == LEGENDE_GAUCHE ? zone.left : zone.right - largeur;
			// The column height is capped at the zone's bottom edge.
			cadre.set(left, zone.top, left + largeur, Math.min(zone.bottom, zone.top + nb * hLigne));
			if (position == LEGENDE_GAUCHE) {
				// The zone shrinks by the legend width plus 5dp, so the chart is drawn beside the
				// legend and not under it.
				zone.left += largeur + DisplayUtils.FIVE_DIP;
			}
			else {
				zone.right -= largeur + DisplayUtils.FIVE_DIP;
			}
		}
		else {
			// A horizontal legend is a single row, placed at the top or one row height above the
			// bottom.
			final float top = position == LEGENDE_HAUT ? zone.top : zone.bottom - hLigne;
			cadre.set(zone.left, top, Math.min(zone.right, zone.left + largeurTotale), top + hLigne);
			if (position == LEGENDE_HAUT) {
				zone.top += hLigne + DisplayUtils.FIVE_DIP;
			}
			else {
				zone.bottom -= hLigne + DisplayUtils.FIVE_DIP;
			}
		}
		// remplir skips the fill when the symbol fill is null or transparent.
		remplir(canvas, cadre, config.getSymbolFill());
		// The text colour is saved because each square overwrites the paint colour.
		final int couleurTexte = paint.getColor();
		float x = cadre.left + DisplayUtils.TWO_DIP, y = cadre.top + DisplayUtils.TWO_DIP;
		for (int i = 0; i < nb; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getCouleurLegende(i));
			canvas.drawRect(x, y, x + carre, y + carre, paint);
			paint.setColor(couleurTexte);
			final String libelle = getLibelleLegende(i);
			// Using y - ascent as the baseline lines up the top of the text with the top of the
			// square.
			canvas.drawText(libelle, x + carre + DisplayUtils.FOUR_DIP, y - paint.ascent(), paint);
			if (verticale) {
				y += hLigne;
			}
			else {
				// This step must match the width formula above so the labels line up with the
				// measured frame.
				x += carre + DisplayUtils.FOUR_DIP + paint.measureText(libelle) + DisplayUtils.TEN_DIP;
			}
		}
		// The outline is drawn last, on top of the fill and the entries.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(config.getOutlineBrush().getValue());
		canvas.drawRect(cadre, paint);
	}

	/**
	 * Bulle du point touché : la catégorie, la série et la valeur sous le point (x, y), mises en forme par le masque de
	 * bulle des points (sinon celui par défaut).
	 */
	public void drawCursor(Canvas canvas, int x, int y, SeriesSettings config)
	{
		// Both hit tests use the zone and geometry of the last draw.
		final int categorie = getIndexAt(x, y);
		final int indiceSerie = (int) getValueAt(x, y);
		// Nothing is drawn unless config.isInverted() is true and both a category and a series
		// were found under the point.
		if (!config.isInverted() || categorie < 0 || indiceSerie < 0) {
			return;
		}
		final WDChartSeries serie = model.getOrCreateSeries(indiceSerie, false);
		// getDescription supplies the template; null or empty falls back to
		// DEFAULT_TOOLTIP_TEMPLATE.
		String texte = config.getDescription();
		if (StringUtils.isEmpty(texte)) {
			texte = DEFAULT_TOOLTIP_TEMPLATE;
		}
		final String valeur = ChartUtils.formatValue(serie.getValueAt(categorie), config.getTextFormat(), serie.isContainDecimalValues());
		// Both spellings of each placeholder are replaced, so either form works in a template; a
		// null series label becomes empty text.
		texte = StringUtils.replace(texte, CATEGORY_PLACEHOLDER, getLibelleCategorie(categorie));
		texte = StringUtils.replace(texte, CATEGORY_PLACEHOLDER_EN, getLibelleCategorie(categorie));
		texte = StringUtils.replace(texte, SERIES_PLACEHOLDER, serie.getLabel() != null ? serie.getLabel() : "");
		texte = StringUtils.replace(texte, SERIES_PLACEHOLDER_SHORT, serie.getLabel() != null ? serie.getLabel() : "");
		texte = StringUtils.replace(texte, VALUE_PLACEHOLDER_FR, valeur);
		texte = StringUtils.replace(texte, VALUE_PLACEHOLDER, valeur);
		texte = StringUtils.replace(texte, PERCENT_PLACEHOLDER, getPourcentage(indiceSerie, categorie));

		// Unless the render style is SIMPLE, a crosshair in the grid colour spans the plot zone
		// through the touched point.
		if (config.getRenderStyle() != fr.pcsoft.wdjava.ui.champs.chart.ChartRenderStyle.SIMPLE) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(config.getGridPaint().getValue());
			canvas.drawLine(x, zone.top, x, zone.bottom, paint);
			canvas.drawLine(zone.left, y, zone.right, y, paint);
		}
		preparerTexte(config.getLabelFont(), config.getLineBrush());
		// The text is split on CRLF or LF so each line is measured and drawn on its own.
		final String[] lignes = texte.split("\r\n|\n");
		final float hLigne = ChartUtils.textHeight(paint);
		float largeur = 0;
		for (String ligne : lignes) {
			largeur = Math.max(largeur, paint.measureText(ligne));
		}
		// The bubble sits above and to the right of the point: its height is the number of lines
		// times the line height plus 10dp, and its width is the widest line plus 10dp.
		final RectF bulle = new RectF(x, y - hLigne * lignes.length - DisplayUtils.TEN_DIP, x + largeur + DisplayUtils.TEN_DIP, y);
		// If the bubble passes the right edge it moves to the left of the point; if it rises above
		// the top, it is pushed down so its top is 0.
		if (bulle.right > canvas.getWidth()) {
			bulle.offset(-bulle.width(), 0);
		}
		if (bulle.top < 0) {
			bulle.offset(0, -bulle.top);
		}
		final int couleurTexte = paint.getColor();
		paint.setStyle(Paint.Style.FILL);
		// A fixed background colour, then an outline in the series colour.
		paint.setColor(0xF0FFFFFF);
		canvas.drawRect(bulle, paint);
		paint.setColor(serie.getColor().getValue());
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(bulle, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(couleurTexte);
		for (int i = 0; i < lignes.length; i++) {
			// The text is inset 5dp; line i has its baseline at top + 5dp + i × line height -
			// ascent.
			canvas.drawText(lignes[i], bulle.left + DisplayUtils.FIVE_DIP, bulle.top + DisplayUtils.FIVE_DIP + i * hLigne - paint.ascent(), paint);
		}
	}

	/**
	 * Part de la valeur d'une catégorie dans le total de sa série, en pourcentage mis en forme.
	 */
	protected final String getPourcentage(int indiceSerie, int categorie)
	{
		final WDChartSeries serie = model.getOrCreateSeries(indiceSerie, false);
		double total = 0;
		// Absolute values are summed, so negative values count as positive shares: values 1 and -3
		// give a total of 4, and category 1 gives 75.
		final int nb = serie.getNbValues();
		for (int i = 0; i < nb; i++) {
			total += Math.abs(serie.getValueAt(i));
		}
		final double part = total != 0 ? Math.abs(serie.getValueAt(categorie)) * 100d / total : 0;
		// The value is rounded to one decimal before formatting: 33.333 becomes 333.33, then 333,
		// then 33.3, and "%" is appended.
		return ChartUtils.formatValue(Math.round(part * 10d) / 10d, model.getConfig().getPatternFormat(), true) + "%";
	}

	/**
	 * Indice de la série dessinée sous le point (x, y) de la vue, -1 si aucune.
	 */
	public abstract double getValueAt(int x, int y);

	/**
	 * Indice de la catégorie sous le point (x, y) de la vue, -1 si aucune.
	 */
	public abstract int getIndexAt(int x, int y);

	/**
	 * Valeur dessinée sous le point (x, y) de la vue.
	 */
	public abstract double getSecondaryValueAt(int x, int y);

	/**
	 * Valeur d'une série à tracer, selon l'avancement de l'animation.
	 */
	protected final double getValeurAnimee(WDChartSeries serie, int indice)
	{
		return ChartUtils.lerp(serie.getPreviousValueAt(indice), serie.getValueAt(indice), ratio);
	}

	protected final String getLibelleCategorie(int indice)
	{
		// Returns empty text when the model has no data.
		return model.getData() != null ? model.getPointLabel(indice) : "";
	}

	protected final void preparerTexte(FontSpec police, ColorSource couleur)
	{
		// The reset clears the alignment, stroke width and other settings left by earlier steps,
		// so each text step starts from a known paint.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// A FontInstance applies itself; any other FontSpec only sets the size, converted from
		// points; null keeps the default size.
		if (police instanceof FontInstance) {
			((FontInstance) police).applyToPaint(paint);
		}
		else if (police != null) {
			paint.setTextSize(DisplayUtils.toPixelsDefault(police.getSize(), DisplayUtils.UNIT_PT));
		}
		// A null colour falls back to a fixed colour.
		paint.setColor(couleur != null ? couleur.getValue() : 0xFF000000);
	}

	protected final void remplir(Canvas canvas, RectF rect, ColorSource couleur)
	{
		// A null or transparent colour draws nothing, so whatever is underneath stays visible.
		if (couleur != null && !couleur.isTransparent()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(couleur.getValue());
			canvas.drawRect(rect, paint);
		}
	}
}

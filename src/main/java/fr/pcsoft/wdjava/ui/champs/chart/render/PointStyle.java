/*
 * Lists the marker shapes a series can use, where a WL constant selects the shape at that ordinal.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

/**
 * Forme des points d'une série (courbe, nuage).
 */
public enum PointStyle
{
	NONE, CIRCLE, SQUARE, TRIANGLE, DIAMOND;

	/**
	 * Forme correspondant à une constante WL de type de point (son rang dans cet ordre) ; aucun point sinon.
	 */
	public static PointStyle fromWL(int style)
	{
		final PointStyle[] styles = values();
		// Out-of-range values, negatives included, give NONE; reordering the constants would
		// change the mapping.
		return (style >= 0 && style < styles.length) ? styles[style] : NONE;
	}
}

/*
 * Chart kinds of the graph field, and the mapping from WL type constants to these kinds.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Types de graphique gérés par le champ graphe (ordre des constantes : celui de {@link ChartTypeMap}, puis le nuage de
 * points et le boursier que render.ChartView nomme).
 */
public enum ChartType
{
	PIE, BAR, STACKED_BAR, LINE, DONUT, AREA, RADAR, SCATTERR, SHARE;

	/**
	 * Type correspondant à une constante WL de type de graphe (celles de {@link WDChampGraphe#setChartType(int)}) ;
	 * le type par défaut des séries (courbe) pour une constante inconnue.
	 */
	public static ChartType fromTypeWL(int typeWL)
	{
		// For example, 9 gives STACKED_BAR and 24 gives AREA; any value not listed, such as 7,
		// gives LINE. SCATTERR and SHARE are never returned.
		switch (typeWL)
		{
			case 0:
				return PIE;
			case 1:
				return BAR;
			case 9:
				return STACKED_BAR;
			case 23:
				return DONUT;
			case 24:
				return AREA;
			case 25:
				return RADAR;
			default:
				return LINE;
		}
	}
}

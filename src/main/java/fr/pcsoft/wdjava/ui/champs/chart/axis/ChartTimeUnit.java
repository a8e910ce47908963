/*
 * Time-scale levels ordered from finest to coarsest, chosen by rank from a WL level constant.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

/**
 * Niveaux de l'échelle temporelle d'un graphe, du plus fin au plus large.
 */
public enum ChartTimeUnit
{
	MILLISECOND, SECOND, MINUTE, HOUROFDAY, DAYOFMONTH, MONTH, YEAR;

	/**
	 * Niveau correspondant à une constante WL de niveau temporel (son rang dans cet ordre) ; l'année sinon.
	 */
	public static ChartTimeUnit fromWL(int niveau)
	{
		final ChartTimeUnit[] niveaux = values();
		// For example, 2 gives MINUTE; -1 and 7 are out of range and give YEAR.
		return (niveau >= 0 && niveau < niveaux.length) ? niveaux[niveau] : YEAR;
	}
}

/*
 * Converts between WL shape constants and shapes by ordinal; out-of-range values such as 3 or -1
 * become ROUND.
 */
package fr.pcsoft.wdjava.geo.map;

/**
 * Forme du fond d'une image de marqueur générée ({@link WDMarqueurImage}..Forme), par sa constante WL.
 */
public enum MarkerShape
{
	ROUND,
	SQUARE,
	ROUNDED_RECT;

	public static MarkerShape fromWL(int valeur)
	{
		MarkerShape[] formes = values();
		return valeur >= 0 && valeur < formes.length ? formes[valeur] : ROUND;
	}

	public int toWL()
	{
		// The WL value is the ordinal, so reordering the constants changes their WL values.
		return ordinal();
	}
}

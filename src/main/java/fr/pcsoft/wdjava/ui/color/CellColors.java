/*
 * Holds one row's text colour, set once at construction and only read afterwards.
 */
package fr.pcsoft.wdjava.ui.color;

/**
 * Couleurs qu'une ligne de table s'est données, à la place de celles des lignes de la table.
 */
public final class CellColors
{
	private final int textColor;

	public CellColors(int textColor)
	{
		this.textColor = textColor;
	}

	public final int getTextColor()
	{
		return textColor;
	}
}

/*
 * Immutable pair of a start and an end index; the constructor neither checks nor reorders them.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Intervalle d'éléments (indices à partir de 0) dont la sélection a changé.
 */
public final class SelectionInterval
{
	private final int start;
	private final int end;

	public SelectionInterval(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}
}

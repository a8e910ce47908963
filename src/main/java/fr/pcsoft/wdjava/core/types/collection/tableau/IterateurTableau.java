/*
 * Walks every element of a WDTableau by flat 1-based rank through getElementAt, re-reading the
 * total on each hasNext.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Itérateur java sur tous les éléments d'un tableau, ligne après ligne.
 */
public class IterateurTableau implements Iterator<WDObjet>
{
	private final WDTableau tableau;
	private long rang = 0;

	public IterateurTableau(WDTableau tableau)
	{
		this.tableau = tableau;
	}

	@Override
	public boolean hasNext()
	{
		return rang < tableau.getNbElementTotal();
	}

	@Override
	public WDObjet next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		// Pre-increments because ranks start at 1: the first call reads rank 1, and after n calls
		// hasNext fails.
		return tableau.getElementAt(++rang);
	}
}

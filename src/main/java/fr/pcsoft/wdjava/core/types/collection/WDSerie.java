/*
 * Holds the values of a WL series as the array it was given, without copying it, and reads them by
 * 1-based index.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDObjetBase;

/**
 * Série WL [v1, v2, ...] : une suite de valeurs affectée membre à membre (à une classe, une structure, un champ
 * interrupteur...).
 */
public class WDSerie extends WDObjetBase
{
	private final WDObjet[] elements;

	public WDSerie(WDObjet[] elements)
	{
		this.elements = elements;
	}

	public WDObjet[] getElements()
	{
		return elements;
	}

	@Override
	public boolean isSerie()
	{
		return true;
	}

	@Override
	public int getTypeVar()
	{
		return 0;
	}

	@Override
	public WDObjet get(int indice)
	{
		// Index 1 reads elements[0]; an index outside 1..length throws
		// ArrayIndexOutOfBoundsException.
		return elements[indice - 1];
	}
}

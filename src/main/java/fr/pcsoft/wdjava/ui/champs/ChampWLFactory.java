/*
 * Allocator that makes a new WDChampWL on each call; the class, the type code and the non-dynamic
 * flag it reports are fixed.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de champs ({@link WDChampWL}).
 */
public class ChampWLFactory implements IWDAllocateur
{
	@Override
	public WDObjet creerInstance()
	{
		return new WDChampWL();
	}

	@Override
	public Class getClasseWD()
	{
		return WDChampWL.class;
	}

	@Override
	public int getTypeWL()
	{
		return 138;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}
}

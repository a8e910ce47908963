/*
 * Array-element allocator for WDBeaconGroupe. Each element is a fresh, non-dynamic instance, and
 * the allocator reports that class and a fixed WL type code.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de WDBeaconGroupe.
 */
public class BeaconGroupeFactory implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDBeaconGroupe();
	}

	@Override
	public Class getClasseWD()
	{
		return WDBeaconGroupe.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}

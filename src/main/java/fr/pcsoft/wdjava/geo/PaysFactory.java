/*
 * Allocator for WDPays instances, created empty or bound to an existing reference through
 * creerInstance(long). It reports a non-dynamic allocation and a fixed WLangage type code through
 * getTypeWL.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateurDinoJNI;
import fr.pcsoft.wdjava.core.poo.PooBase;

/**
 * Allocateur des éléments des tableaux de type WDPays (désignés par leur objet natif).
 */
public final class PaysFactory implements IWDAllocateurDinoJNI
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDPays();
	}

	@Override
	public PooBase creerInstance(long lPtrRef)
	{
		return new WDPays(lPtrRef);
	}

	@Override
	public Class getClasseWD()
	{
		return WDPays.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}

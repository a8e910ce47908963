/*
 * Array-element allocator for WDBeaconInfoDetection, used by BeaconRegionGroup.notifyRanging to
 * wrap a detection list in an array. Its elements are fresh, non-dynamic instances.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de WDBeaconInfoDetection.
 */
public class BeaconInfoDetectionFactory implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDBeaconInfoDetection();
	}

	@Override
	public Class getClasseWD()
	{
		return WDBeaconInfoDetection.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}

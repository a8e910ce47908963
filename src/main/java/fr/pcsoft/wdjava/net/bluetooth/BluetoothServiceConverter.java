/*
 * Describes the elements of a WDBTLEService array to the allocator: a non-dynamic type, each
 * element a new WDBTLEService, with WL type code 111.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de WDBTLEService.
 */
public class BluetoothServiceConverter implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		// Each call returns a new object, so no two array elements share one instance.
		return new WDBTLEService();
	}

	@Override
	public Class getClasseWD()
	{
		return WDBTLEService.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}

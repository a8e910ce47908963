/*
 * Lets a WL array of btleCaractéristique create its elements: each one is an empty
 * WDBTLECaracteristique, allocated non-dynamically, with the type code 111 shared by the Bluetooth
 * LE allocators.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de WDBTLECaracteristique.
 */
public class BluetoothCharacteristicConverter implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDBTLECaracteristique();
	}

	@Override
	public Class getClasseWD()
	{
		return WDBTLECaracteristique.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}

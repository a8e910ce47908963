/*
 * Wraps one Android GATT characteristic of a device for WL code. Descriptors are built on demand
 * from the Android characteristic, filtered by UUID through correspond, and each is wrapped with
 * the same device. getDescriptor first has BluetoothManager2 check that the device is connected,
 * then returns the first match or an empty descriptor. Properties are chosen through
 * CharacteristicPropertyMap and fall back to the parent.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Caractéristique d'un service Bluetooth LE (type btleCaractéristique) : sa valeur se lit et s'écrit par le
 * gestionnaire Bluetooth, ses descripteurs se lisent ici.
 */
public class WDBTLECaracteristique extends BluetoothGattElement<BluetoothGattCharacteristic>
{
	public WDBTLECaracteristique()
	{
		// Empty characteristic: every local property then returns an empty string, zero or an
		// empty array.
		this(null, null);
	}

	public WDBTLECaracteristique(BluetoothDevice device, BluetoothGattCharacteristic characteristic)
	{
		super(device, characteristic);
	}

	BluetoothGattCharacteristic getCharacteristic()
	{
		return element;
	}

	/**
	 * Builds a fresh list on each call; an empty uuid returns every descriptor in Android's order.
	 */
	private List<WDBTLEDescripteur> getDescriptors(String uuid)
	{
		List<WDBTLEDescripteur> descriptors = new ArrayList<WDBTLEDescripteur>();
		if (element != null)
		{
			for (BluetoothGattDescriptor descriptor : element.getDescriptors())
			{
				if (correspond(uuid, descriptor.getUuid()))
				{
					descriptors.add(new WDBTLEDescripteur(device, descriptor));
				}
			}
		}
		return descriptors;
	}

	public WDBTLEDescripteur getDescriptor(String uuid) throws BluetoothError
	{
		BluetoothManager2.getInstance().checkConnected(device);
		List<WDBTLEDescripteur> descriptors = getDescriptors(uuid);
		// No match gives an empty descriptor instead of null, so WL code can still read its
		// properties.
		return descriptors.isEmpty() ? new WDBTLEDescripteur() : descriptors.get(0);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// The map turns the property's ordinal into the local case numbers; any value not listed
		// here falls to the parent.
		switch (CharacteristicPropertyMap.ordinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(element != null ? element.getUuid().toString() : "");
			case 2:
				return new WDEntier4(element != null ? element.getPermissions() : 0);
			case 3:
				// The descriptor array is built from all descriptors without the connection check
				// that getDescriptor makes.
				return new WDTableauSimple(getDescriptors(""), new DescriptorAllocator());
			case 4:
				return new WDEntier4(element != null ? element.getProperties() : 0);
			default:
				return super.getProp(propriete);
		}
	}

	/**
	 * Allocator for the elements of that array, creating empty descriptors.
	 */
	private static final class DescriptorAllocator implements IWDAllocateur
	{
		@Override
		public boolean isDynamique()
		{
			return false;
		}

		@Override
		public WDObjet creerInstance()
		{
			return new WDBTLEDescripteur();
		}

		@Override
		public Class getClasseWD()
		{
			return WDBTLEDescripteur.class;
		}

		@Override
		public int getTypeWL()
		{
			return 111;
		}
	}
}

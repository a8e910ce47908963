/*
 * Wraps one GATT service with its device and builds characteristic wrappers from it on demand,
 * filtered by UUID. getCharacteristic checks the connection through BluetoothManager2, then
 * returns the first match or an empty characteristic. getCharacteristics and the Characteristic
 * collection skip that check.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.ArrayList;
import java.util.List;

/**
 * Service GATT d'un périphérique Bluetooth LE (type btleService) et ses caractéristiques.
 */
public class WDBTLEService extends BluetoothGattElement<BluetoothGattService>
{
	public WDBTLEService()
	{
		this(null, null);
	}

	public WDBTLEService(BluetoothDevice device, BluetoothGattService service)
	{
		super(device, service);
	}

	List<BluetoothGattCharacteristic> getGattCharacteristics()
	{
		// Null for an empty service, whereas findCharacteristics returns an empty list.
		return element != null ? element.getCharacteristics() : null;
	}

	/**
	 * Caractéristiques du service dont l'UUID est uuid ("" : toutes).
	 */
	List<WDBTLECaracteristique> findCharacteristics(String uuid)
	{
		// A fresh list on each call; an empty uuid keeps every characteristic in Android's order.
		List<WDBTLECaracteristique> characteristics = new ArrayList<WDBTLECaracteristique>();
		if (element != null)
		{
			for (BluetoothGattCharacteristic characteristic : element.getCharacteristics())
			{
				if (correspond(uuid, characteristic.getUuid()))
				{
					characteristics.add(new WDBTLECaracteristique(device, characteristic));
				}
			}
		}
		return characteristics;
	}

	public List<WDBTLECaracteristique> getCharacteristics(String uuid)
	{
		return findCharacteristics(uuid);
	}

	public WDBTLECaracteristique getCharacteristic(String uuid) throws BluetoothError
	{
		BluetoothManager2.getInstance().checkConnected(device);
		List<WDBTLECaracteristique> characteristics = findCharacteristics(uuid);
		return characteristics.isEmpty() ? new WDBTLECaracteristique() : characteristics.get(0);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (ServiceCharacteristicPropertyMap.ordinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(element != null ? element.getUuid().toString() : "");
			case 2:
				// A new collection on each read, backed by this service.
				return new CharacteristicCollection(this);
			default:
				return super.getProp(propriete);
		}
	}
}

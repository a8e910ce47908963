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
public class WDBTLEService extends BluetoothDeviceHolder
{
	BluetoothDevice device;
	private BluetoothGattService service;

	public WDBTLEService()
	{
		this(null, null);
	}

	public WDBTLEService(BluetoothDevice device, BluetoothGattService service)
	{
		this.device = device;
		this.service = service;
	}

	@Override
	BluetoothDevice getDevice()
	{
		return device;
	}

	List<BluetoothGattCharacteristic> getGattCharacteristics()
	{
		return service != null ? service.getCharacteristics() : null;
	}

	/**
	 * Caractéristiques du service dont l'UUID est uuid ("" : toutes).
	 */
	List<WDBTLECaracteristique> findCharacteristics(String uuid)
	{
		List<WDBTLECaracteristique> characteristics = new ArrayList<WDBTLECaracteristique>();
		if (service != null)
		{
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
			{
				if (uuid == null || uuid.equals("") || characteristic.getUuid().toString().equalsIgnoreCase(uuid))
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
				return new WDChaine(service != null ? service.getUuid().toString() : "");
			case 2:
				return new CharacteristicCollection(this);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDBTLEService autre = valeur.checkType(WDBTLEService.class);
		if (autre != null)
		{
			device = autre.device;
			service = autre.service;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public void release()
	{
		device = null;
		service = null;
	}
}

/*
 * Wraps a Bluetooth device for WL code and gives access to its GATT services. The services come
 * from the BluetoothGatt that BluetoothManager2 holds for the device, so the list is empty until
 * that object exists. Each call rebuilds the wrapper list. getService checks the connection first,
 * while getServices and the Service collection do not. Assigning from another peripheral copies
 * only the device reference.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.ArrayList;
import java.util.List;

/**
 * Périphérique Bluetooth LE (type btlePériphérique) : le périphérique trouvé par btleListePeripherique, ses services
 * une fois connecté.
 */
public class WDBTLEPeripherique extends BluetoothDeviceHolder
{
	private BluetoothDevice device;

	public WDBTLEPeripherique()
	{
		this(null);
	}

	public WDBTLEPeripherique(BluetoothDevice device)
	{
		this.device = device;
	}

	@Override
	BluetoothDevice getDevice()
	{
		return device;
	}

	/**
	 * Services GATT découverts à la connexion du périphérique dont l'UUID est uuid ("" : tous), au plus max (-1 : tous).
	 */
	public List<WDBTLEService> getServices(String uuid, int max)
	{
		List<WDBTLEService> services = new ArrayList<WDBTLEService>();
		// No device or no GATT object gives an empty list.
		BluetoothGatt gatt = device != null ? BluetoothManager2.getInstance().getGatt(device) : null;
		if (gatt != null)
		{
			for (BluetoothGattService service : gatt.getServices())
			{
				// The limit is checked before each service: max = 1 stops after the first match,
				// max = 0 returns nothing, and -1 never stops.
				if (max >= 0 && services.size() >= max)
				{
					break;
				}
				if (BluetoothGattElement.correspond(uuid, service.getUuid()))
				{
					services.add(new WDBTLEService(device, service));
				}
			}
		}
		return services;
	}

	public WDBTLEService getService(String uuid) throws BluetoothError
	{
		BluetoothManager2.getInstance().checkConnected(device);
		List<WDBTLEService> services = getServices(uuid, 1);
		// No match gives an empty service rather than null.
		return services.isEmpty() ? new WDBTLEService() : services.get(0);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (ServicePropertyMap.ordinals[propriete.ordinal()])
		{
			case 1:
				// A new collection on each read, reading services live from this peripheral.
				return new ServiceCollection(this);
			case 2:
				// Android may report no name for a device; that case becomes an empty string.
				String name = device != null ? device.getName() : null;
				return new WDChaine(name != null ? name : "");
			case 3:
				return new WDChaine(device != null ? device.getAddress() : "");
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDBTLEPeripherique peripherique = valeur.checkType(WDBTLEPeripherique.class);
		if (peripherique != null)
		{
			device = peripherique.device;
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
	}
}

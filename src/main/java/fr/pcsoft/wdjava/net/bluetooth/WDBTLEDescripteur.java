/*
 * Wraps one Android GATT descriptor with its device. Only its UUID is answered here, as text that
 * is empty for an unset descriptor; every other property goes to the parent.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Descripteur d'une caractéristique Bluetooth LE (type btleDescripteur).
 */
public class WDBTLEDescripteur extends BluetoothGattElement<BluetoothGattDescriptor>
{
	/**
	 * Empty descriptor, also what a characteristic returns when no descriptor matches.
	 */
	public WDBTLEDescripteur()
	{
		this(null, null);
	}

	public WDBTLEDescripteur(BluetoothDevice device, BluetoothGattDescriptor descriptor)
	{
		super(device, descriptor);
	}

	BluetoothGattDescriptor getDescriptor()
	{
		return element;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_UUID)
		{
			return new WDChaine(element != null ? element.getUuid().toString() : "");
		}
		return super.getProp(propriete);
	}
}

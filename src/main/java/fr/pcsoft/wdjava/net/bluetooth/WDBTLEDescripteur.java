package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Descripteur d'une caractéristique Bluetooth LE (type btleDescripteur).
 */
public class WDBTLEDescripteur extends BluetoothDeviceHolder
{
	private BluetoothDevice device;
	private BluetoothGattDescriptor descriptor;

	public WDBTLEDescripteur()
	{
		this(null, null);
	}

	public WDBTLEDescripteur(BluetoothDevice device, BluetoothGattDescriptor descriptor)
	{
		this.device = device;
		this.descriptor = descriptor;
	}

	@Override
	BluetoothDevice getDevice()
	{
		return device;
	}

	BluetoothGattDescriptor getDescriptor()
	{
		return descriptor;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_UUID)
		{
			return new WDChaine(descriptor != null ? descriptor.getUuid().toString() : "");
		}
		return super.getProp(propriete);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDBTLEDescripteur autre = valeur.checkType(WDBTLEDescripteur.class);
		if (autre != null)
		{
			device = autre.device;
			descriptor = autre.descriptor;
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
		descriptor = null;
	}
}

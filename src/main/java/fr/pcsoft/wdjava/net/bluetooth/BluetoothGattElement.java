/*
 * Base for the Bluetooth LE service, characteristic and descriptor types. It keeps the owning
 * device beside the wrapped Android GATT object, so subclasses can check the connection and build
 * child wrappers for the same device.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.UUID;

/**
 * Élément GATT d'un périphérique Bluetooth LE (service, caractéristique, descripteur) : le périphérique et l'élément
 * Android qu'il désigne.
 */
public abstract class BluetoothGattElement<T> extends BluetoothDeviceHolder
{
	BluetoothDevice device;
	T element;

	BluetoothGattElement(BluetoothDevice device, T element)
	{
		this.device = device;
		this.element = element;
	}

	/**
	 * Vrai si l'UUID cherché est vide ("" : tous) ou est celui de l'élément (sans tenir compte de la casse).
	 */
	static boolean correspond(String uuid, UUID uuidElement)
	{
		// A null uuid also matches everything. UUID.toString yields lowercase hex, hence the
		// case-insensitive comparison with the WL text.
		return uuid == null || uuid.equals("") || uuidElement.toString().equalsIgnoreCase(uuid);
	}

	@Override
	BluetoothDevice getDevice()
	{
		return device;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Assigning from an element of the same runtime class shares both references; any other
		// value goes to the parent.
		BluetoothGattElement<T> autre = valeur.checkType(getClass());
		if (autre != null)
		{
			device = autre.device;
			element = autre.element;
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
		// After release the wrapper behaves like an empty one, giving empty UUIDs and no children.
		device = null;
		element = null;
	}
}

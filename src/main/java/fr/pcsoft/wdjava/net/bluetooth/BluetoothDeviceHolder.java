package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;

import fr.pcsoft.wdjava.core.poo.PooBase;

/**
 * Classe de base des éléments ayant accès à un
 * {@link BluetoothDevice}.
 */
public abstract class BluetoothDeviceHolder extends PooBase
{
	/**
	 * Retourne le périphérique associé.
	 * @return Le périphérique associé.
	 */
	abstract BluetoothDevice getDevice();
}

/*
 * Opens a GATT connection to the device, passing the application context, autoConnect false and
 * the manager's shared gattCallback, which receives the outcome.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

final class ConnectGattTask extends GattOperation<Boolean>
{
	final BluetoothManager2 manager;
	
	ConnectGattTask(BluetoothManager2 manager, BluetoothDevice device)
	{
		super(manager, device);
		this.manager = manager;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void doWork()
	{
		device.connectGatt(ApplicationManager.getInstance().getContext(), false, manager.gattCallback);		
	}
}

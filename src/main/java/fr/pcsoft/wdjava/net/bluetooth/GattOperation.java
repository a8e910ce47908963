/*
 * Base for tasks tied to one Bluetooth device that keeps the manager's operations collection in
 * step with each task's life. scheduleStart adds the task and markFinished removes it, each while
 * holding a lock on that collection.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

abstract class GattOperation<T> extends BackgroundTask<T>
{
	final BluetoothManager2 manager;
	/**
	 * Operation kinds; subclasses compare their type only against WRITE.
	 */
	static final int READ = 0x01,WRITE = 0x02;

	@Override
	protected void markFinished()
	{
		// The base finish step runs before the task is removed from the shared collection.
		super.markFinished();
		synchronized(manager.operations)
		{
			manager.operations.remove(this);
		}
	}

	@Override
	protected void scheduleStart()
	{
		super.scheduleStart();
		synchronized(manager.operations)
		{
			manager.operations.add(this);
		}
	}

	public BluetoothDevice getDevice()
	{
		return device;
	}

	protected BluetoothDevice device;

	GattOperation(BluetoothManager2 manager, BluetoothDevice device)
	{
		this.manager = manager;
		this.device = device;
	}
}

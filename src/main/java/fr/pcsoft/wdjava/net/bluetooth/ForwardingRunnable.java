/*
 * Runnable whose run only calls stopScan on the manager it was built with.
 */
package fr.pcsoft.wdjava.net.bluetooth;

class ForwardingRunnable implements Runnable
{
	final BluetoothManager2 manager;
	
	ForwardingRunnable(BluetoothManager2 manager)
	{
		this.manager = manager;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void run()
	{
		manager.stopScan();
	}
}

package fr.pcsoft.wdjava.net.bluetooth;

class ForwardingRunnable implements Runnable
{
	final BluetoothLeManager manager;
	
	ForwardingRunnable(BluetoothLeManager manager)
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

/*
 * Starts Bluetooth discovery. doWork stops any discovery the manager has running, registers a new
 * DeviceFoundReceiver for the action built at class load, and asks the adapter to start
 * discovering. The receiver reads nEtats and manager from this task to filter and store found
 * devices.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;

class ScanStartTask extends BackgroundTask
{
	final BluetoothManager2 manager;
	/**
	 * Flag bits read by DeviceFoundReceiver; bit 0x40 keeps bonded devices.
	 */
	final int nEtats;

	final BluetoothAdapter adapter;
	private static final String intentAction;
	static
	{
		intentAction = xorDecode(toXorChars(""));
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	protected void doWork()
	{
		// Runs before discoveryReceiver is replaced, so the previous discovery is stopped while
		// its receiver reference is still held.
		manager.stopDiscovery();
		manager.discoveryReceiver = new DeviceFoundReceiver(this);
		ApplicationManager.getInstance().registerReceiver(manager.discoveryReceiver, new IntentFilter(intentAction), true);
		adapter.startDiscovery();	
	}

	/**
	 * In-place five-mask transform with this class's mask values, then interned.
	 */
	private static String xorDecode(char[] chars)
	{
		int length = chars.length,mod;
		char mask;
		for (int index = 0; length > index; index++)
		{			
		  mod = index % 5;
		  if (mod == 0)
		    mask = 16;
		  else if (mod == 1)
		    mask = 41;
		  else if (mod == 2)
		    mask = 9;
		  else if (mod == 3)
		    mask = 45;
		  else
		    mask = 122;
		  chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 122);
		return chars;
	}
	
	ScanStartTask(BluetoothManager2 manager, int flags, BluetoothAdapter adapter)
	{
		this.manager = manager;
		nEtats = flags;
		this.adapter = adapter;
	}
}

/*
 * Receives discovery broadcasts for a scan started by ScanStartTask and adds each reported device
 * to the manager's devices collection. Bonded devices are kept only if the task's flags ask for
 * them. The action and extra names are built once at class load.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceFoundReceiver extends BroadcastReceiver
{
	final ScanStartTask task;
	private static final String[] intentKeys;
	static
	{
		// Index 0 names the extra holding the device, and index 1 the only action onReceive
		// handles.
		intentKeys = new String[] { decodeString(toKeyChars("")),	decodeString(toKeyChars("")) };
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Other actions are ignored. Calling equals on the constant means a null action is skipped
		// rather than throwing.
		if (intentKeys[1].equals(intent.getAction()))
		{
			BluetoothDevice device = intent.getParcelableExtra(intentKeys[0]);			
			// Les périphériques déjà appairés ne sont retenus que si l'état 0x40 est demandé
			if ((task.nEtats & 0x40) != 0
				|| device.getBondState() != BluetoothDevice.BOND_BONDED)
			{				
				// Each accepted broadcast adds the device; this receiver does not check whether
				// the device is already in the collection.
				task.manager.devices.add(device);
			}
		}
	}

	DeviceFoundReceiver(ScanStartTask task)
	{
		this.task = task;
	}

	/**
	 * In-place five-mask transform with this class's mask values, then interned.
	 */
	private static String decodeString( char[] chars)
	{
		int length = chars.length,dec;
		char key;
		for (int index = 0; length > index; index++)
		{			
		  dec = index % 5;
		  if (dec == 0)
		    key = 33;
		  else if (dec == 1)
		    key = 76;
		  else if (dec == 2)
		    key = 85;
		  else if (dec == 3)
		    key = 10;
		  else
		    key = 74;
		  chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars( String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 74);
		return chars;
	}
}

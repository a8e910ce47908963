/*
 * Runs one read or write on a GATT descriptor over the device's existing connection, found in the
 * manager's gattConnections map. There is no property check, unlike characteristics: only a
 * missing connection, or Android refusing to start the call, leads to a BluetoothError through
 * postException. Message keys are built once at class load.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

final class DescriptorOperation extends GattOperation<byte[]>
{
	final BluetoothManager2 manager;
	private BluetoothGattDescriptor descriptor;
	private int operationType;
	private static final String[] gattStrings;
	private static String xorDecode( char[] chars)
	{
		int length = chars.length,mod;
		char mask;
		for (int index = 0; length > index; index++)
		{			
		  mod = index % 5;
		  if (mod == 0)
		    mask = 114;
		  else if (mod == 1)
		    mask = 92;
		  else if (mod == 2)
		    mask = 117;
		  else if (mod == 3)
		    mask = 67;
		  else
		    mask = 100;
		  chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars( String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 100);
		return chars;
	}
	
		
	/**
	 * @inheritDoc
	 */
	@Override
	protected void doWork()
	{		
		boolean started = false;
		BluetoothGatt gatt = (BluetoothGatt) manager.gattConnections.get(device);
		if (gatt != null)
		{
			// Any value other than WRITE is treated as a read.
			if (operationType == WRITE)
			{
				// A false return means the write was not started, and the matching error is
				// posted.
				started = gatt.writeDescriptor(descriptor);
				if (!started)
					postException(new BluetoothError(Messages.getMessage(gattStrings[2])));
			}
			else
			{
				started = gatt.readDescriptor(descriptor);
				if (!started)			
					postException(new BluetoothError(Messages.getMessage(gattStrings[1])));
			}
		}
		else
			postException(new BluetoothError(Messages.getMessage(gattStrings[0])));
	}
		
	DescriptorOperation(BluetoothManager2 manager, BluetoothDevice device, BluetoothGattDescriptor descriptor, int opType)
	{
		super(manager, device);
		this.manager = manager;
		this.descriptor = descriptor;
		operationType = opType;
	}
	
	static
	{
		// Message indexes: 0 no connection, 1 read not started, 2 write not started.
		gattStrings = new String[] {
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars(""))
				};
	}

	public BluetoothGattDescriptor getDescriptor()
	{
		return descriptor;
	}

	public final int getOperationType()
	{
		return operationType;
	}
}

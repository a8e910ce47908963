/*
 * Runs one read or write on a GATT characteristic as a GattOperation that yields bytes. doWork
 * looks up the device's BluetoothGatt in the manager's connection map, checks the characteristic's
 * property bits for the requested access, and starts the Android call. A missing connection, an
 * unsupported access or a refused start is reported through postException with a BluetoothError. A
 * successful start posts nothing here. Message keys are built once at class load.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

final class CharacteristicOperation extends GattOperation<byte[]>
{
	/**
	 * Gives doWork access to gattConnections for this device.
	 */
	final BluetoothManager2 manager;
	private BluetoothGattCharacteristic characteristic;
	/**
	 * Compared only with WRITE; any other value is handled as a read.
	 */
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
		    mask = 34;
		  else if (mod == 1)
		    mask = 82;
		  else if (mod == 2)
		    mask = 9;
		  else if (mod == 3)
		    mask = 111;
		  else
		    mask = 82;
		  chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 82);
		return chars;
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	protected void doWork()
	{		
		// If the device has no connection, no GATT call is made and the connection error is
		// posted.
		BluetoothGatt gatt = (BluetoothGatt) manager.gattConnections.get(device);
		if (gatt != null)
		{			
			boolean started = false;
			if (operationType == WRITE)
			{
				int permissions = characteristic.getProperties();
				// Either write mode is enough, so a characteristic that allows only
				// write-without-response is still written.
				if ((permissions & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
					|| (permissions & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)
				{
					// A false return means Android did not start the write. True only means it was
					// started.
					started = gatt.writeCharacteristic(characteristic);
					if (!started)
						postException(new BluetoothError(Messages.getMessage(gattStrings[4])));
				}
				else
					postException(new BluetoothError(Messages.getMessage(gattStrings[0])));
			}		
			else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
			{				
				// Reached only when PROPERTY_READ is set; otherwise the read-not-supported error
				// is posted.
				started = gatt.readCharacteristic(characteristic);
				if (!started)				
					postException(new BluetoothError(Messages.getMessage(gattStrings[2])));
			}
			else
				postException(new BluetoothError(Messages.getMessage(gattStrings[1])));			
		}
		else
			postException(new BluetoothError(Messages.getMessage(gattStrings[3])));		
	}

	static
	{
		// Message indexes: 0 write not supported, 1 read not supported, 2 read not started, 3 no
		// connection, 4 write not started.
		gattStrings = new String[] {
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars(""))
				};
	}
	
	CharacteristicOperation(BluetoothManager2 manager, BluetoothDevice device, BluetoothGattCharacteristic characteristic, int opType)
	{
		super(manager, device);
		this.manager = manager;
		this.characteristic = characteristic;
		operationType = opType;
	}

	public final int getOperationType()
	{
		return operationType;
	}

	public BluetoothGattCharacteristic getCharacteristic()
	{
		return characteristic;
	}
}

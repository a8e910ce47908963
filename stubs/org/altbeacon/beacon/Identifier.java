/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * An identifier of a beacon (UUID, major, minor...), as bytes.
 */
package org.altbeacon.beacon;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public class Identifier implements Serializable
{
	private final byte[] value;

	public Identifier(byte[] value)
	{
		this.value = value.clone();
	}

	public static Identifier fromUuid(UUID uuid)
	{
		byte[] bytes = new byte[16];
		long high = uuid.getMostSignificantBits(), low = uuid.getLeastSignificantBits();
		for (int i = 0; i < 8; i++)
		{
			bytes[i] = (byte) (high >>> (56 - 8 * i));
			bytes[8 + i] = (byte) (low >>> (56 - 8 * i));
		}
		return new Identifier(bytes);
	}

	/**
	 * This stub keeps only the low 16 bits, so 65536 becomes 0, while the library's fromInt throws
	 * IllegalArgumentException outside 0 to 65535.
	 */
	public static Identifier fromInt(int value)
	{
		return new Identifier(new byte[] {(byte) (value >> 8), (byte) value});
	}

	public int toInt()
	{
		int result = 0;
		for (byte b : value)
		{
			result = (result << 8) | (b & 0xFF);
		}
		return result;
	}

	public byte[] toByteArray()
	{
		return value.clone();
	}

	@Override
	public String toString()
	{
		if (value.length == 2)
		{
			return String.valueOf(toInt());
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : value)
		{
			hex.append(String.format("%02x", b & 0xFF));
		}
		if (value.length == 16)
		{
			hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
		}
		else
		{
			hex.insert(0, "0x");
		}
		return hex.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Identifier && Arrays.equals(value, ((Identifier) o).value);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(value);
	}
}

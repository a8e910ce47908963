/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * Reads beacons from the manufacturer data of an advertisement, following a layout such as
 * "m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25" (byte ranges in the manufacturer data: m the matching code,
 * i the identifiers, p the calibrated power at 1 m, d data fields; a range ending with l is little-endian).
 */
package org.altbeacon.beacon;

import java.util.ArrayList;
import java.util.List;

public class BeaconParser
{
	private int[] matchRange = null;
	private byte[] matchValue = null;
	private final List<int[]> identifierRanges = new ArrayList<int[]>();
	private int[] powerRange = null;

	public BeaconParser setBeaconLayout(String layout)
	{
		identifierRanges.clear();
		for (String term : layout.split(","))
		{
			int colon = term.indexOf(':');
			if (colon < 1)
			{
				continue;
			}
			String kind = term.substring(0, colon), spec = term.substring(colon + 1), value = null;
			int equal = spec.indexOf('=');
			if (equal >= 0)
			{
				value = spec.substring(equal + 1);
				spec = spec.substring(0, equal);
			}
			// A term with no range, or with a bad number, throws from parseInt here, while the
			// library reports a bad layout with its own BeaconLayoutException.
			boolean littleEndian = spec.endsWith("l");
			String[] bounds = (littleEndian ? spec.substring(0, spec.length() - 1) : spec).split("-");
			int[] range = {Integer.parseInt(bounds[0]), Integer.parseInt(bounds[bounds.length - 1]), littleEndian ? 1 : 0};
			if (kind.equals("m"))
			{
				matchRange = range;
				matchValue = new byte[value.length() / 2];
				for (int i = 0; i < matchValue.length; i++)
				{
					matchValue[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
				}
			}
			else if (kind.equals("i"))
			{
				identifierRanges.add(range);
			}
			else if (kind.equals("p"))
			{
				powerRange = range;
			}
		}
		return this;
	}

	/**
	 * @return the beacon that the advertisement (its raw bytes: length, type, data...) carries, null if it carries
	 * none of this layout
	 */
	public Beacon fromScanData(byte[] scanRecord, int rssi, String bluetoothAddress)
	{
		if (matchRange == null)
		{
			return null;
		}
		for (int pos = 0; pos + 1 < scanRecord.length && scanRecord[pos] != 0; pos += (scanRecord[pos] & 0xFF) + 1)
		{
			int length = scanRecord[pos] & 0xFF;
			// Only manufacturer-specific structures (type 0xFF) are read here, while the library
			// also reads service data for layouts with an s term.
			if ((scanRecord[pos + 1] & 0xFF) != 0xFF || pos + length >= scanRecord.length)
			{
				continue;
			}
			byte[] data = new byte[length - 1];
			System.arraycopy(scanRecord, pos + 2, data, 0, data.length);
			Beacon beacon = parse(data, rssi, bluetoothAddress);
			if (beacon != null)
			{
				return beacon;
			}
		}
		return null;
	}

	private Beacon parse(byte[] data, int rssi, String bluetoothAddress)
	{
		if (data.length <= matchRange[1])
		{
			return null;
		}
		for (int i = 0; i < matchValue.length; i++)
		{
			if (data[matchRange[0] + i] != matchValue[i])
			{
				return null;
			}
		}
		List<Identifier> identifiers = new ArrayList<Identifier>();
		for (int[] range : identifierRanges)
		{
			if (data.length <= range[1])
			{
				return null;
			}
			identifiers.add(new Identifier(bytes(data, range)));
		}
		int txPower = powerRange != null && data.length > powerRange[0] ? data[powerRange[0]] : -59;
		return new Beacon(identifiers, txPower, rssi, bluetoothAddress);
	}

	private static byte[] bytes(byte[] data, int[] range)
	{
		byte[] bytes = new byte[range[1] - range[0] + 1];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = data[range[2] == 1 ? range[1] - i : range[0] + i];
		}
		return bytes;
	}
}

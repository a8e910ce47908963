/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * A beacon seen in an advertisement: its identifiers, its calibrated power and the signal strength it was received
 * with, from which its distance is estimated (log-distance model, path-loss exponent 2).
 */
package org.altbeacon.beacon;

import java.util.List;

public class Beacon
{
	private final List<Identifier> identifiers;
	private final int txPower;
	private final int rssi;
	private final String bluetoothAddress;

	Beacon(List<Identifier> identifiers, int txPower, int rssi, String bluetoothAddress)
	{
		this.identifiers = identifiers;
		this.txPower = txPower;
		this.rssi = rssi;
		this.bluetoothAddress = bluetoothAddress;
	}

	/**
	 * An index past the last identifier gives null in this stub, while the library's Beacon throws
	 * IndexOutOfBoundsException.
	 */
	public Identifier getIdentifier(int i)
	{
		return i < identifiers.size() ? identifiers.get(i) : null;
	}

	public Identifier getId1()
	{
		return getIdentifier(0);
	}

	public Identifier getId2()
	{
		return getIdentifier(1);
	}

	public Identifier getId3()
	{
		return getIdentifier(2);
	}

	public int getTxPower()
	{
		return txPower;
	}

	public int getRssi()
	{
		return rssi;
	}

	public String getBluetoothAddress()
	{
		return bluetoothAddress;
	}

	public double getDistance()
	{
		return Math.pow(10.0, (txPower - rssi) / 20.0);
	}
}

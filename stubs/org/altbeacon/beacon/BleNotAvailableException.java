/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 */
package org.altbeacon.beacon;

public class BleNotAvailableException extends RuntimeException
{
	public BleNotAvailableException(String message)
	{
		super(message);
	}
}

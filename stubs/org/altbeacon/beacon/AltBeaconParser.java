/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * The parser of the AltBeacon format.
 */
package org.altbeacon.beacon;

public class AltBeaconParser extends BeaconParser
{
	public AltBeaconParser()
	{
		setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25");
	}
}

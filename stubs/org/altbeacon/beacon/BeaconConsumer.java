/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * What binds to the beacon manager: told once the manager is ready.
 */
package org.altbeacon.beacon;

import android.content.Context;

/**
 * The library's interface also declares bindService and unbindService, which this stub leaves out.
 */
public interface BeaconConsumer
{
	void onBeaconServiceConnect();

	Context getApplicationContext();
}

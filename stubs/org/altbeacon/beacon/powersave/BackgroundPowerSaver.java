/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * Switches the beacon manager to its background mode while no activity of the application is resumed.
 */
package org.altbeacon.beacon.powersave;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.altbeacon.beacon.BeaconManager;

public class BackgroundPowerSaver implements Application.ActivityLifecycleCallbacks
{
	private final BeaconManager beaconManager;
	private int activeActivityCount = 0;

	public BackgroundPowerSaver(Context context)
	{
		beaconManager = BeaconManager.getInstanceForApplication(context);
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		activeActivityCount++;
		beaconManager.setBackgroundMode(false);
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		activeActivityCount--;
		if (activeActivityCount < 1)
		{
			beaconManager.setBackgroundMode(true);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}
}

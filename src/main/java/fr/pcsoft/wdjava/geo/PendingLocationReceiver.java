/*
 * One-shot receiver holding a location. On the first broadcast it passes that location to
 * WDGeoTracking.onLocation, then unregisters itself from the receiving context even if that call
 * throws, so later broadcasts do not deliver it again.
 */
package fr.pcsoft.wdjava.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

/**
 * Récepteur de la diffusion envoyée quand l'application a redémarré : transmet alors à la procédure de suivi la
 * position reçue pendant que l'application était arrêtée.
 */
class PendingLocationReceiver extends BroadcastReceiver
{
	final GoogleLocationTracker tracker;
	final Location location;

	PendingLocationReceiver(GoogleLocationTracker tracker, Location location)
	{
		super();
		this.tracker = tracker;
		this.location = location;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			WDGeoTracking.onLocation(location);
		}
		finally
		{
			context.unregisterReceiver(this);
		}
	}
}

/*
 * Passes the first location from Android to a SingleFixRequest; status and provider callbacks are
 * ignored.
 */
package fr.pcsoft.wdjava.geo.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Suivi d'une seule position : la première position reçue du fournisseur est le résultat de la demande.
 */
class SingleFixListener implements LocationListener
{
	final SingleFixRequest request;

	SingleFixListener(SingleFixRequest request)
	{
		this.request = request;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Once the request reports itself finished, later fixes are dropped instead of being
		// posted again.
		if (!request.isFinished())
		{
			request.postResult(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}

/*
 * Runs a one-shot location request for LocationTracker.getCurrentLocation as a BackgroundTask.
 * doWork registers a listener on the tracker's current provider and also records it in
 * tracker.listeners. markFinished unregisters that listener. When a callback applies, markFinished
 * passes it a position and a status code: 0 on success, 3 for framework error code 100000, 2 for
 * any other exception.
 */
package fr.pcsoft.wdjava.geo.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.ExceptionInstance;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

class SingleFixRequest extends BackgroundTask<Location>
{
	final LocationTracker tracker;
	final LocationManager manager;

	private LocationListener listener = null;

	SingleFixRequest(LocationTracker tracker, LocationManager manager)
	{
		super();
		this.tracker = tracker;
		this.manager = manager;
	}
	
	@Override
	protected void doWork()
	{
		// Ajout d'un suivi des positions du fournisseur de donn&eacute;es en cours

		listener = new SingleFixListener(this);
		// Recording the listener lets LocationTracker.shutdown remove it even if the task never
		// reaches markFinished.
		tracker.listeners.add(listener);

		// Zero interval and zero distance ask for every update the provider delivers.
		manager.requestLocationUpdates(tracker.getProviderName(), 0, 0, listener);
	}
	
	@Override
	protected void markFinished()
	{
		// On désenregistre le suivi des données de position
		super.markFinished();
		if(listener!=null)
		{
			manager.removeUpdates(listener);
			tracker.listeners.remove(listener);
		}
		// The synchronous path of getCurrentLocation reads getResult itself, so the callback is
		// only consulted when isStarted() holds.
		WDCallback cb = isStarted() ? getCallback() : null;
		if(cb!=null)
		{
			WDInstance pos;
			int codeStatut = 0;
			if(!hasException())
			{
				pos = new WDInstance(new WDGeoPosition(getResult()));
			}
			else
			{
				Exception e = getException();
				if(e instanceof FrameworkException && ((FrameworkException) e).getCode()==100000)
				{
					codeStatut = 3;
				}
				else
				{
					codeStatut = 2;
				}
				pos = new ExceptionInstance(new WDGeoPosition(), getException());				
			}
			cb.execute(new WDObjet[]{pos,new WDEntier4(codeStatut)});
		}
	}
}

/*
 * Application event listener that copies the application's background state onto the beacon
 * manager.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.beacon.WDBeaconManager.BeaconDetectionService;
import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Passe la détection en mode arrière-plan (ou l'en sort) quand l'application change d'état.
 */
final class BackgroundListener extends AppEventAdapter
{
	final BeaconDetectionService service;

	BackgroundListener(BeaconDetectionService service)
	{
		this.service = service;
	}

	@Override
	public void onStatusChanged(int status)
	{
		// The status argument is ignored and the current state is read again; nothing happens
		// while the service has no beacon manager.
		if (service.getBeaconManager() != null)
		{
			service.getBeaconManager().setBackgroundMode(ApplicationManager.getInstance().isBackground());
		}
	}
}

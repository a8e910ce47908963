/*
 * Extends the AltBeacon power saver, which switches the beacon scan mode as activities change, and
 * on each resume also re-registers the service's background listener.
 */
package fr.pcsoft.wdjava.beacon;

import android.app.Activity;
import android.content.Context;

import fr.pcsoft.wdjava.beacon.WDBeaconManager.BeaconDetectionService;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * Suit les activités de l'application pour la détection : au retour au premier plan, le service se remet à suivre
 * les changements d'état de l'application.
 */
final class ActivityLifecycleTracker extends BackgroundPowerSaver
{
	final BeaconDetectionService service;

	ActivityLifecycleTracker(Context context, BeaconDetectionService service)
	{
		super(context);
		this.service = service;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		// The superclass call comes first, so the power saver's own resume handling still runs.
		super.onActivityResumed(activity);
		service.registerBackgroundListener();
	}
}

/*
 * Binder handed to clients of the detection service; ScanHelper casts it to this class to reach
 * the service object directly.
 */
package fr.pcsoft.wdjava.beacon;

import android.os.Binder;

import fr.pcsoft.wdjava.beacon.WDBeaconManager.BeaconDetectionService;

/**
 * Liaison locale au service de détection : donne le service lui-même.
 */
final class LocalBinder extends Binder
{
	final BeaconDetectionService service;

	LocalBinder(BeaconDetectionService service)
	{
		this.service = service;
	}
}

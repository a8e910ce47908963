/*
 * One-shot receiver that hands a deferred region event to the detection service. It unregisters
 * itself on its first delivery, then looks up the named group in WDBeaconManager.groups under that
 * map's lock. If the group still exists, it passes the group on with the event code, which
 * defaults to 0 when absent.
 */
package fr.pcsoft.wdjava.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.beacon.WDBeaconManager.BeaconDetectionService;

/**
 * Reçoit l'événement de zone différé jusqu'au redémarrage de l'application, et le donne alors au service.
 */
final class RangeEventReceiver extends BroadcastReceiver
{
	final BeaconDetectionService service;

	RangeEventReceiver(BeaconDetectionService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.unregisterReceiver(this);
		BeaconRegionGroup group;
		synchronized (WDBeaconManager.groups)
		{
			group = WDBeaconManager.groups.get(intent.getStringExtra(BeaconDetectionService.EXTRA_REGION));
		}
		if (group != null)
		{
			service.handleRegionEvent(group, intent.getIntExtra(BeaconDetectionService.EXTRA_EVENEMENT, 0));
		}
	}
}

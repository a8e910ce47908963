/*
 * Binds to the beacon detection service and publishes it through WDBeaconManager's static fields.
 * While a bind is pending, WDBeaconManager.scanner refers to this helper. onServiceConnected
 * stores the service and clears scanner, which is what ends the wait in startService. A failed
 * bind clears scanner and throws, so no wait ever starts.
 */
package fr.pcsoft.wdjava.beacon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import fr.pcsoft.wdjava.beacon.WDBeaconManager.BeaconDetectionService;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;

/**
 * Démarrage du service de détection : on s'y lie, et le service est disponible une fois la liaison établie.
 */
final class ScanHelper implements ServiceConnection
{
	/**
	 * Démarre le service et attend qu'il soit lié.
	 */
	final void startService() throws Exception
	{
		bind();
		// Pumps messages through MessageDispatcher.postSync until onServiceConnected clears
		// scanner. If scanner does not refer to this helper, the loop exits at once.
		while (WDBeaconManager.scanner == this)
		{
			MessageDispatcher.postSync();
		}
	}

	/**
	 * Démarre le service pour la détection en attente, sans attendre.
	 */
	final void startPending() throws Exception
	{
		bind();
	}

	private void bind() throws Exception
	{
		Context context = ApplicationManager.getInstance().getContext();
		boolean bound = context.bindService(new Intent(context, BeaconDetectionService.class), this, Context.BIND_AUTO_CREATE);
		if (!bound)
		{
			WDBeaconManager.scanner = null;
			throw new IllegalStateException(BeaconDetectionService.class.getName());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		WDBeaconManager.service = ((LocalBinder) binder).service;
		WDBeaconManager.scanner = null;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		WDBeaconManager.service = null;
	}
}

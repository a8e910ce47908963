/*
 * Handles the return from the system settings screen: if the app still cannot write system
 * settings, it records a PermissionException on the owning task, then unregisters itself and ends
 * the task.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Retour de l'écran des réglages où l'utilisateur autorise (ou non) l'application à modifier les paramètres système.
 */
class WriteSettingsReceiver extends BroadcastReceiver
{
	final PermissionRequestTask owner;

	WriteSettingsReceiver(PermissionRequestTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {
			if (!Settings.System.canWrite(owner.activity)) {
				// Only the first requested permission is named in the exception.
				owner.storeException(new PermissionException(owner.permissions[0]));
			}
		}
		finally {
			// Runs in finally so that the receiver is unregistered and the task finished even when
			// canWrite or storeException throws, which makes this receiver act only once.
			owner.activity.unregisterReceiver(this);
			owner.finish();
		}
	}
}

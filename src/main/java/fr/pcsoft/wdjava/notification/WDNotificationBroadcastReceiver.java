/*
 * Entry point for notification clicks. It rebuilds the notification from the intent, picks a
 * procedure name from the clicked action index, and runs that procedure by name.
 */
package fr.pcsoft.wdjava.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Reçoit le clic sur une notification ou sur l'une de ses actions : exécute la procédure que la notification
 * (ou l'action) désigne, en lui passant la notification.
 */
public class WDNotificationBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		WDNotification notification = intent.getParcelableExtra(WDNotification.EXTRA_CLIC_NOTIFICATION);
		if (notification == null)
		{
			return;
		}
		// A missing action extra gives -1, and the procedure name is whatever getActionTitre
		// returns for that index.
		String procedure = notification.getActionTitre(intent.getIntExtra(WDNotification.EXTRA_CLIC_ACTION, -1));
		// A null or empty name means there is nothing to run.
		if (!StringUtils.isNullOrEmpty(procedure))
		{
			WDCallback.executeCallable(new WDChaine(procedure), notification);
		}
	}
}

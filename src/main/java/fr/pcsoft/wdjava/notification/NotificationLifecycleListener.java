/*
 * Application listener that releases NotificationHelper on the end-of-application event.
 */
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

/**
 * Annule les notifications de l'application quand elle se termine.
 */
final class NotificationLifecycleListener extends AppEventAdapter
{
	@Override
	public void onFinished()
	{
		NotificationHelper.release();
	}
}

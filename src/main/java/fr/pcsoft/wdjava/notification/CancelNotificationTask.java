/*
 * Wraps NotificationHelper.cancelNotification in a Runnable so the call can be scheduled.
 */
package fr.pcsoft.wdjava.notification;

/**
 * Suppression différée de la notification affichée par NotificationHelper.showNotification.
 */
final class CancelNotificationTask implements Runnable
{
	@Override
	public void run()
	{
		NotificationHelper.cancelNotification();
	}
}

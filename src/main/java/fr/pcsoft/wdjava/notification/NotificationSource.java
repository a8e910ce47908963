/*
 * Contract for objects giving a notification id and its built Notification.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;

public interface NotificationSource {

	int getId();

	Notification buildNotification(int manireCloture);

}

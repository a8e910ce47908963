/*
 * Exception type for notification failures; it only passes its message to the framework exception.
 */
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur du gestionnaire de notifications (notification sans identifiant, canal absent...).
 */
public class NotificationException extends FrameworkException
{
	public NotificationException(String message)
	{
		super(message);
	}
}

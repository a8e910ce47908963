package fr.pcsoft.wdjava.core.service;

import fr.pcsoft.wdjava.notification.NotificationSource;
import fr.pcsoft.wdjava.thread.ThreadContext;

/**
 * Callbacks of the local service that runs the application's code.
 */
public interface ServiceHost {

    /** Publishes the given notification source as a foreground-service notification. */
    void showNotification( NotificationSource source );

    /** Hands a thread of the application over to the service. */
    void handleThreadEvent( ThreadContext thread );

    /** Returns {@code true} while the host service is in the running state. */
    boolean isRunning();

    /** Stops the foreground service and releases the associated wake lock, if any. */
    void stopForegroundService();
}

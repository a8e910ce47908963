/*
 * Application event adapter that stops the task scheduler immediately, through shutdownNow, when
 * the application reports that it has finished.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

/**
 * Arrêt immédiat du planificateur de tâches
 */
class ShutdownListener extends AppEventAdapter {
	final TaskScheduler scheduler;
	
	@Override
  public void onFinished() {
    scheduler.shutdownNow();
  }
	
	ShutdownListener(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}
}

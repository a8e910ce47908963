/*
 * Gives access to the platform JobScheduler, looked up from the application context held by
 * ApplicationManager, and to the shortest period the platform accepts for a periodic job, in
 * milliseconds.
 */
package fr.pcsoft.wdjava.core.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Planification des tâches de fond de l'application par le JobScheduler du système.
 */
public final class WDBackgroudTaskScheduler {

	private WDBackgroudTaskScheduler() {
	}

	public static JobScheduler getJobScheduler() {
		return (JobScheduler) ApplicationManager.getInstance().getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	/** Délai minimal entre deux exécutions d'une tâche de fond périodique (millisecondes). */
	public static long getMinimumDelay() {
		return JobInfo.getMinPeriodMillis();
	}
}

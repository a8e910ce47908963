/*
 * Runnable whose run finishes the BackgroundTask it was built with, so finishing a task can be
 * scheduled like any other Runnable.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

class TaskRunnable implements Runnable {
	final UtteranceCompletionListener owner;
	final BackgroundTask task;

	TaskRunnable(UtteranceCompletionListener owner,BackgroundTask task) {
		this.owner=owner;
		this.task=task;
	}

	@Override
	public void run() {
		task.finish();
	}
}

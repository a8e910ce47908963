/*
 * Runs a task on its own thread, then posts the optional callback through
 * ThreadUtils.getHandler(); the callback is posted only after the task returns normally.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Thread d'une opération de facturation : exécute l'opération, puis sa procédure de retour dans le thread principal.
 */
final class CallbackThread extends Thread
{
	private final Runnable task;
	private final Runnable callback;

	CallbackThread(Runnable task, Runnable callback)
	{
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		task.run();
		if (callback != null)
		{
			ThreadUtils.getHandler().post(callback);
		}
	}
}

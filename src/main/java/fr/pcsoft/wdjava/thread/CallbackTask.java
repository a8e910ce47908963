/*
 * Wraps a callback and its argument array so a NotifyingTask can run it. call() passes the stored
 * arguments to the callback's execute and returns that result.
 */
package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;

/**
 * Notifying task executing a callback with its parameters.
 */
final class CallbackTask extends NotifyingTask<WDObjet> {
	final WDCallback callback;
	final WDObjet params[];

	CallbackTask(final WDCallback pCallback, final WDObjet pParams[]) {
		callback = pCallback;
		params = pParams;
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public WDObjet call() throws Exception {
		return callback.execute(params);
	}
}

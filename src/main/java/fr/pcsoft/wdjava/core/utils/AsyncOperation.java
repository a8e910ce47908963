/*
 * Runs work that may finish on another thread and returns its outcome in one of two ways: execute
 * blocks until the outcome is ready, and executeAsync calls back. Subclasses start the work in
 * doWork, record the outcome with storeResult or storeException, and then call finish. finish sets
 * the shared finished flag under the object's monitor, wakes threads blocked in execute and runs
 * the callback registered by executeAsync. The result or exception must be stored before finish,
 * because execute and the callback read them right after it.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Opération dont le travail ({@link #doWork()}) peut se terminer plus tard : elle est terminée quand {@link #finish()}
 * est appelé, après que son résultat ou son erreur a été rangé. {@link #execute()} attend cette fin ;
 * {@link #executeAsync(WDCallback)} rend la main et appelle la procédure donnée avec le résultat.
 */
public abstract class AsyncOperation<T> {

	private T result = null;
	private Exception exception = null;
	private boolean finished = false;
	private WDCallback callback = null;

	protected AsyncOperation() {
	}

	/** Lance le travail ; il se termine par {@link #finish()}, tout de suite ou plus tard. */
	protected abstract void doWork();

	protected final void storeResult(T pResult) {
		result = pResult;
	}

	protected final void storeException(Exception pException) {
		exception = pException;
	}

	/** Termine l'opération : réveille {@link #execute()} ou appelle la procédure de {@link #executeAsync(WDCallback)}. */
	public final void finish() {
		// The callback is taken and cleared inside the lock, so two calls to finish cannot both
		// run it. It is invoked outside the lock, so its code never runs while holding this
		// object's monitor.
		final WDCallback cb;
		synchronized (this) {
			finished = true;
			cb = callback;
			callback = null;
			notifyAll();
		}
		// A stored exception suppresses the callback entirely. A result that is not a WDObjet,
		// null included, calls the form that takes no argument.
		if (cb != null && exception == null) {
			if (result instanceof WDObjet) {
				cb.execute((WDObjet) result);
			} else {
				cb.execute();
			}
		}
	}

	/** Lance le travail et attend sa fin ; l'erreur rangée est renvoyée. */
	public final void execute() throws Exception {
		doWork();
		// If doWork already called finish synchronously, finished is true and the loop never
		// waits. The flag is checked again after every wake-up, so a spurious wake-up cannot end
		// the wait early.
		synchronized (this) {
			while (!finished) {
				wait();
			}
		}
		if (exception != null) {
			throw exception;
		}
	}

	public final void executeAsync(WDCallback pCallback) {
		// The callback is registered before doWork starts, so a finish that happens inside doWork
		// itself still finds it.
		synchronized (this) {
			callback = pCallback;
		}
		doWork();
	}

	public final T getResult() {
		return result;
	}
}

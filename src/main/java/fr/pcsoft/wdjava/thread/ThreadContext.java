package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;

/**
 * Minimal interface of a managed thread.
 * @see ThreadRegistry
 * @see ThreadRegistry2
 */
public interface ThreadContext {
	static final int STATUS_INVALID = -1;
	static final int STATUS_IDLE = 0;
	static final int STATUS_ACTIVE = 1;

	/**
	 * Get this thread result.
	 * @return this thread result.
	 */
	WDObjet getResult();

	/**
	 * Defines an optional cancellation handler.
	 * @param pCallback the cancellation callback.
	 */
	void setCancelHandler(Cancellable pCallback);

	/**
	 * Attempts an acquisition for this thread.
	 * @param pCount the requested value.
	 * @return true if the attempt succeed, false otherwise.
	 */
	boolean tryAcquire(int pCount);

	/**
	 * Gets this thread parent thread context.
	 * @return this thread parent thread context.
	 */
	ThreadContext getParent();

	/**
	 * Gets this thread owner.
	 * @return this thread owner.
	 */
	ThreadRegistry getOwner();

	/**
	 * Gets this thread runtime context.
	 * @return this thread runtime context.
	 */
	ContextManager getContext();

	/**
	 * Terminates the current thread execution.
	 * @see #setCancelHandler(Cancellable)
	 */
	void terminate();
}

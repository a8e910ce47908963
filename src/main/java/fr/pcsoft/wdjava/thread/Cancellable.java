package fr.pcsoft.wdjava.thread;

/**
 * Callback interface used as a cancellation handler for a thread.
 */
public interface Cancellable {
	/**
	 * Cancellation hook
	 */
	public void cancel();
}

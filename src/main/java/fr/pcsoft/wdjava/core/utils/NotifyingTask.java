/*
 * ResultTask that calls notifyAll on itself once run ends, even if it throws.
 */
package fr.pcsoft.wdjava.core.utils;

public abstract class NotifyingTask<T> extends ResultTask<T> {

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			synchronized (this) {
				notifyAll();
			}
		}
	}

}

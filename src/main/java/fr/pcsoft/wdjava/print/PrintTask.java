/*
 * Single no-argument callback type, the one PrintRenderer.setTaskListener takes.
 */
package fr.pcsoft.wdjava.print;

public interface PrintTask {

	/**
	 * <p>run.</p>
	 */
	void run();
}

/*
 * Ends the work running on the calling thread by throwing ThreadDeath, but only when that thread
 * is a ManagedThread; on any other thread both methods return without effect.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.thread.ManagedThread;

/**
 * Fin du traitement en cours sur un thread géré (ThreadFin, TâcheParallèleAnnule).
 */
public final class ThreadTerminator {

	private ThreadTerminator() {
	}

	/**
	 * Arrête le traitement en cours sur le thread géré courant (thread WL ou tâche parallèle, qui l'interceptent) ; sans
	 * effet sur un autre thread.
	 */
	public static void terminate() {
		if (Thread.currentThread() instanceof ManagedThread) {
			throw new ThreadDeath();
		}
	}

	public static void endCurrentThread() {
		terminate();
	}
}

package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.thread.ThreadContext;

/**
 * Fin du traitement en cours sur un thread géré (ThreadFin, TâcheParallèleAnnule).
 */
public final class ThreadTerminator {

	private ThreadTerminator() {
	}

	/** Termine le thread géré courant (thread WL ou tâche parallèle) ; sans effet sur un autre thread. */
	public static void terminate() {
		final Thread thread = Thread.currentThread();
		if (thread instanceof ThreadContext) {
			((ThreadContext) thread).terminate();
		}
	}

	public static void endCurrentThread() {
		terminate();
	}
}

/*
 * Keeps a registry of running timers keyed by id, all posting to the main-thread Handler.
 * startTimer resolves the procedure, enforces the cap and starts the timer. stopTimer removes and
 * stops a timer, while a timer that reaches its last firing removes itself through remove. fire
 * records the running timer in a thread-local around the procedure.
 */
package fr.pcsoft.wdjava.timer;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Timers de l'application (TimerSys, FinTimerSys) : chacun a un identifiant ; pendant que sa procédure s'exécute,
 * {@link #getCurrentTimerId()} le donne.
 */
public final class TimerManager {

	/**
	 * incrementAndGet makes the first id 1, so 0 never names a timer and getCurrentTimerId can use
	 * it to mean none.
	 */
	private static final AtomicInteger compteur = new AtomicInteger(0);
	private static final Map<Integer, Timer> timers = new HashMap<Integer, Timer>();
	private static final ThreadLocal<Timer> timerCourant = new ThreadLocal<Timer>();

	private TimerManager() {
	}

	/** Nombre de déclenchements par défaut : sans limite. */
	public static long getDefaultEventCount() {
		return 0;
	}

	/**
	 * Lance un timer qui appelle la procédure toutes les <code>periodeMs</code> millisecondes.
	 *
	 * @param nbEvenements nombre de déclenchements (sans limite s'il n'est pas positif).
	 * @param bThreadPrincipal la procédure est appelée sur le thread principal (seul mode des timers système).
	 * @param nbMax nombre maximal de timers en cours.
	 * @return le timer, null si la procédure est introuvable ou si le nombre maximal de timers est atteint.
	 */
	public static Timer startTimer(Marker2 code, int periodeMs, long nbEvenements, boolean bThreadPrincipal, int nbMax) {
		final WDCallback callback = WDCallback.getCallbackFor(code, 0);
		if (callback == null) {
			return null;
		}
		final Timer timer;
		synchronized (timers) {
			// Counting and inserting under one lock stops two callers from both passing the cap;
			// with nbMax 0, no timer ever starts.
			if (timers.size() >= nbMax) {
				return null;
			}
			timer = new Timer(compteur.incrementAndGet(), callback, periodeMs, nbEvenements, ThreadUtils.getMainHandler());
			timers.put(timer.getId(), timer);
		}
		// Started after leaving the lock; the first firing comes one period later.
		timer.start();
		return timer;
	}

	public static void stopTimer(int id) {
		final Timer timer;
		synchronized (timers) {
			timer = timers.remove(id);
		}
		if (timer != null) {
			timer.stop();
		}
	}

	/** Identifiant du timer dont la procédure s'exécute, 0 hors d'une procédure de timer. */
	public static int getCurrentTimerId() {
		final Timer timer = timerCourant.get();
		return timer != null ? timer.getId() : 0;
	}

	static void fire(Timer timer, WDCallback callback) {
		// The previous value is restored in finally, so nested firings on one thread report the
		// innermost id and an exception leaves no stale id.
		final Timer precedent = timerCourant.get();
		timerCourant.set(timer);
		try {
			callback.execute();
		} finally {
			timerCourant.set(precedent);
		}
	}

	static void remove(Timer timer) {
		synchronized (timers) {
			timers.remove(timer.getId());
		}
	}
}

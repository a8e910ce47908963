/*
 * Reposts itself on the given Handler after each period and counts down a bounded number of
 * firings. Each firing is handed to TimerManager.fire. Either stop or the last firing ends the
 * chain.
 */
package fr.pcsoft.wdjava.timer;

import android.os.Handler;

import fr.pcsoft.wdjava.core.WDCallback;

/**
 * Timer : appelle sa procédure sur le thread principal à intervalle régulier, autant de fois que demandé (sans limite
 * si le nombre n'est pas positif), jusqu'à son arrêt.
 */
public class Timer implements Runnable {

	private final int id;
	private final WDCallback callback;
	private final int periode;
	private long restants;
	private final Handler handler;
	private boolean arrete = false;

	Timer(int pId, WDCallback pCallback, int pPeriodeMs, long pNbEvenements, Handler pHandler) {
		id = pId;
		callback = pCallback;
		// A period below 1 ms is raised to 1 ms.
		periode = Math.max(1, pPeriodeMs);
		restants = pNbEvenements;
		handler = pHandler;
	}

	public int getId() {
		return id;
	}

	void start() {
		handler.postDelayed(this, periode);
	}

	synchronized void stop() {
		arrete = true;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		synchronized (this) {
			if (arrete) {
				return;
			}
			// With restants 3, the runs leave 2, then 1, then 0, and the timer stops. A count of 0
			// or below never counts down, so the timer reposts forever.
			if (restants > 0 && --restants == 0) {
				arrete = true;
			} else {
				handler.postDelayed(this, periode);
			}
		}
		TimerManager.fire(this, callback);
		if (arrete) {
			TimerManager.remove(this);
		}
	}
}

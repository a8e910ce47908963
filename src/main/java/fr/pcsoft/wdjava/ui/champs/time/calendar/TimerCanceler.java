/*
 * Runnable that stops the given repeating timer when run, so the stop can be handed to code that
 * runs it later; a null timer is ignored.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.RepeatingHandler;

class TimerCanceler implements Runnable {

	final WDCalendrierBase champ;

	@Override
	public void run() {
		if( timer!=null ) {
			timer.stop();
		}
	}

	TimerCanceler(WDCalendrierBase champ,RepeatingHandler timer ) {
		this.champ = champ;
		this.timer = timer;
	}

	final RepeatingHandler timer;
};

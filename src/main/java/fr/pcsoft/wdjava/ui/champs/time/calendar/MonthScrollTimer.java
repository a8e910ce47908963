/*
 * Repeating tick that moves the calendar one month per tick while an arrow is held. Only the first
 * tick requests an animated change. The interval then speeds up as the hold continues.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.RepeatingHandler;

class MonthScrollTimer extends RepeatingHandler {

	final WDCalendrierBase champ;
	final boolean monthForward;
	int stepCount = 0;

	@Override
	public void onTick() {
	    if (monthForward) {
	        champ.afficherMoisSuivant(stepCount == 0);
	    } else {
	        champ.afficherMoisPrecedent(stepCount == 0);
	    }

		stepCount++;
		int speed = getInterval();
		// The interval halves after ticks 1, 2 and 6, then is fixed at 20 from tick 12; starting
		// at 400 it becomes 200, 100, 50 and finally 20.
		switch (stepCount) {
		case 1:
			speed /= 2;
			break;
		case 2:
			speed /= 2;
			break;
		case 6:
			speed /= 2;
			break;
		case 12:
			speed = 20;
			break;
		}
		if (speed != getInterval()) {
			setInterval(speed);
		}
	}

	MonthScrollTimer(final WDCalendrierBase champ, int interval, boolean bNavigFwd) {
		super(interval);
		this.champ = champ;
		monthForward = bNavigFwd;
	}
}

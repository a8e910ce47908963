/*
 * Pairs a date with a start time and a minute offset, and derives the real day and time when start
 * plus offset passes midnight.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;

/**
 * Une date et l'heure associée.
 */
final public class TimeSlot {

	/** La date. */
	public PackedDate date = null;

	/** L'heure de départ. */
	public TimeOfDay startTime = null;

	/** L'écart en minutes par rapport à l'heure de départ. */
	public int offsetMinutes = 0;

	/** L'index. */
	public int index = -1;

	public TimeSlot(PackedDate _date, TimeOfDay _startTime, int _offsetMinutes, int _index) {
		date = _date;
		startTime = _startTime;
		offsetMinutes = _offsetMinutes;
		index = _index;
	}

	public final PackedDate getShiftedDate() {
		// Counts whole days past midnight: 22:00 (1320) plus 180 gives 1500, so one day is added;
		// a zero or negative count returns date itself.
		int decalageEnJour = (startTime.toMinutes() + offsetMinutes) / (24 * 60);
		if (decalageEnJour > 0) {
			// Passage au(x) jour(s) suivant(s)
			GregorianCalendar calendrier = WDConversions.getCalendar();
			date.fillCalendar(calendrier);
			calendrier.add(Calendar.DAY_OF_YEAR, decalageEnJour);
			return new PackedDate(calendrier);
		}
		return date;
	}

	public void clear() {
		date = null;
		startTime = null;
	}

	public final TimeOfDay getTimeOfDay() {
		// Wraps into a single day: 1500 % 1440 = 60, which gives 01:00.
		return new TimeOfDay((startTime.toMinutes() + offsetMinutes) % (24
		                     * 60));
	}
}

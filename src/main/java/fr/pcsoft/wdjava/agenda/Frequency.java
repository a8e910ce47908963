/*
 * Recurrence frequencies in increasing length. Recurrence relies on this order, converting DAILY
 * to YEARLY through ordinal offsets, and each constant carries the java.util.Calendar field it
 * advances.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.Calendar;

/**
 * Fréquence d'une règle de répétition, avec le champ du calendrier qu'elle fait avancer.
 */
public enum Frequency {
	SECONDLY(Calendar.SECOND), MINUTELY(Calendar.MINUTE), HOURLY(Calendar.HOUR_OF_DAY), DAILY(Calendar.DAY_OF_MONTH),
	WEEKLY(Calendar.WEEK_OF_YEAR), MONTHLY(Calendar.MONTH), YEARLY(Calendar.YEAR);

	final int calendarField;

	Frequency(int calendarField) {
		this.calendarField = calendarField;
	}
}

/*
 * Holds the time zone that properties read through paramsFor when they are written; it is fixed at
 * construction.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.TimeZone;

/**
 * Contexte d'écriture d'un calendrier : le fuseau horaire dans lequel les dates sont écrites.
 */
final class CalendarContext {
	private final TimeZone timeZone;

	CalendarContext(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}
}

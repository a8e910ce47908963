/*
 * Weekday abbreviations mapped to java.util.Calendar day constants, with a case-insensitive
 * lookup.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.Calendar;

/**
 * Jour de la semaine d'une règle de répétition, sous son abréviation iCalendar.
 */
public enum RuleItem {
	SU(Calendar.SUNDAY), MO(Calendar.MONDAY), TU(Calendar.TUESDAY), WE(Calendar.WEDNESDAY), TH(Calendar.THURSDAY),
	FR(Calendar.FRIDAY), SA(Calendar.SATURDAY);

	final int calendarDay;

	RuleItem(int calendarDay) {
		this.calendarDay = calendarDay;
	}

	/** Le jour de cette abréviation (casse ignorée), null s'il n'en est pas un. */
	public static RuleItem valueOfAbbr(String abbr) {
		for (RuleItem day : values()) {
			if (day.name().equalsIgnoreCase(abbr)) {
				return day;
			}
		}
		return null;
	}
}

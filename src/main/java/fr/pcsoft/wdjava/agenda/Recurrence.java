/*
 * Holds an RRULE and converts it three ways: from a WDRepetition through RecurrenceBuilder, back
 * to a WDRepetition with toRepetition, and to RRULE text with toString. Defaults are filled once
 * in the constructor, so the frequency is never null and the interval is at least 1.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.rdv.WDRepetition;

import java.util.List;

/**
 * Règle de répétition iCalendar (RRULE) : fréquence, intervalle, nombre d'occurrences ou date de fin, et listes BYxxx.
 */
final class Recurrence {
	private final Frequency frequency;
	private final int interval;
	private final Integer count;
	private final DateTimeValue until;
	private final RecurrenceBuilder parts;

	Recurrence() {
		this(new RecurrenceBuilder());
	}

	Recurrence(RecurrenceBuilder builder) {
		this.frequency = builder.frequency != null ? builder.frequency : Frequency.DAILY;
		// A missing, zero or negative interval becomes 1.
		this.interval = builder.interval != null && builder.interval > 0 ? builder.interval : 1;
		this.count = builder.count;
		this.until = builder.rule;
		this.parts = builder;
	}

	/** La règle d'une répétition de rendez-vous. */
	Recurrence(WDRepetition repetition) {
		// getFrequence 1 to 4 maps to DAILY, WEEKLY, MONTHLY and YEARLY by ordinal offset. The
		// offset is clamped, so 0 gives DAILY and 7 gives YEARLY. A count is set only for an end
		// by number, and the end date only for an end by date.
		this(new RecurrenceBuilder()
				.setFrequency(Frequency.values()[Frequency.DAILY.ordinal() + Math.max(0, Math.min(3, repetition.getFrequence() - 1))])
				.setInterval(repetition.getIntervalle())
				.setCount(repetition.getNbOccurrence() == WDRepetition.FIN_NOMBRE ? repetition.getNombre() : null)
				.setRule(repetition.getNbOccurrence() == WDRepetition.FIN_DATE
						? new DateTimeValue(((WDDate) repetition.getDateFin()).getYear(), ((WDDate) repetition.getDateFin()).getMonth(),
								((WDDate) repetition.getDateFin()).getDay())
						: null));
	}

	/**
	 * La répétition de rendez-vous de cette règle (fréquences de la journée à l'année), null pour une autre fréquence.
	 *
	 * @param start date de début du rendez-vous répété
	 */
	WDRepetition toRepetition(DateTimeValue start) {
		// Seconds, minutes and hours come before DAILY in the enum and have no WDRepetition
		// equivalent, so they yield null.
		if (this.frequency.ordinal() < Frequency.DAILY.ordinal()) {
			return null;
		}
		final WDRepetition repetition = new WDRepetition();
		// Inverse of the constructor mapping, e.g. WEEKLY gives 1 - 0 + 1 = 2.
		repetition.setFrequence(this.frequency.ordinal() - Frequency.DAILY.ordinal() + 1);
		repetition.setIntervalle(this.interval);
		// A count takes precedence over an end date; with neither, no end is set.
		if (this.count != null) {
			repetition.setFin(WDRepetition.FIN_NOMBRE, this.count, null);
		}
		else if (this.until != null) {
			repetition.setFin(WDRepetition.FIN_DATE, 0, new WDDate(this.until.format(false, false)));
		}
		return repetition;
	}

	@Override
	public String toString() {
		// Example: weekly, interval 2, count 5 gives FREQ=WEEKLY;INTERVAL=2;COUNT=5. An interval
		// of 1 is omitted, and UNTIL is written only when there is no count.
		final StringBuilder sb = new StringBuilder("FREQ=").append(this.frequency.name());
		if (this.interval != 1) {
			sb.append(";INTERVAL=").append(this.interval);
		}
		if (this.count != null) {
			sb.append(";COUNT=").append(this.count);
		}
		else if (this.until != null) {
			sb.append(";UNTIL=").append(WDICalendar.dateTimeConverter.format(this.until));
		}
		append(sb, "BYSECOND", this.parts.bySecond);
		append(sb, "BYMINUTE", this.parts.byMinute);
		append(sb, "BYHOUR", this.parts.byHour);
		append(sb, "BYDAY", this.parts.exclusions);
		append(sb, "BYMONTHDAY", this.parts.byDay);
		append(sb, "BYYEARDAY", this.parts.byYearDay);
		append(sb, "BYWEEKNO", this.parts.byWeekNo);
		append(sb, "BYMONTH", this.parts.byMonth);
		append(sb, "BYSETPOS", this.parts.bySetPos);
		return sb.toString();
	}

	/**
	 * A null or empty list writes nothing; otherwise the values are comma-joined through their
	 * toString, e.g. 1MO,FR.
	 */
	private static void append(StringBuilder sb, String key, List<?> values) {
		if (values != null && !values.isEmpty()) {
			sb.append(';').append(key).append('=');
			for (int i = 0; i < values.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(values.get(i));
			}
		}
	}
}

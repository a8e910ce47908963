/*
 * Delegates parsing to DateTimeValue.parse; formatting passes the value's own isValid result as
 * the first flag to its format.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Analyse/formate une date ou une date-heure iCalendar (AAAAMMJJ ou AAAAMMJJTHHMMSS[Z]).
 */
final class ServicesRequest implements ValueConverter<DateTimeValue> {
	@Override
	public DateTimeValue parse(String value) {
		return DateTimeValue.parse(value);
	}

	@Override
	public String format(DateTimeValue value) {
		return value.format(value.isValid(), false);
	}
}

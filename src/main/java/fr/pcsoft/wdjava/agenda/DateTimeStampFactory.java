/*
 * Creates date-time stamp properties, either empty or from a parsed value with its parameters; the
 * EventDetails argument is ignored.
 */
package fr.pcsoft.wdjava.agenda;

final class DateTimeStampFactory implements ComponentFactory<WDICalendar.DateTimeStamp> {
	@Override
	public WDICalendar.DateTimeStamp create() {
		return new WDICalendar.DateTimeStamp();
	}

	@Override
	public WDICalendar.DateTimeStamp create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.DateTimeStamp(value, params);
	}
}

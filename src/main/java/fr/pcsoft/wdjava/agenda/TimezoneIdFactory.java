/*
 * Creates time-zone id properties, either empty or from a parsed value and its parameters;
 * EventDetails is unused.
 */
package fr.pcsoft.wdjava.agenda;

final class TimezoneIdFactory implements ComponentFactory<WDICalendar.TimezoneId> {
	@Override
	public WDICalendar.TimezoneId create() {
		return new WDICalendar.TimezoneId();
	}

	@Override
	public WDICalendar.TimezoneId create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.TimezoneId(value, params);
	}
}

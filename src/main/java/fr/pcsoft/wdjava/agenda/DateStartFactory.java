/*
 * Creates start-date properties, either empty or from a parsed value and its parameters; the
 * EventDetails argument is unused.
 */
package fr.pcsoft.wdjava.agenda;

final class DateStartFactory implements ComponentFactory<WDICalendar.DateStart> {
	@Override
	public WDICalendar.DateStart create() {
		return new WDICalendar.DateStart();
	}

	@Override
	public WDICalendar.DateStart create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.DateStart(value, params);
	}
}

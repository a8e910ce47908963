/*
 * Factory for DateEnd components. The event data argument is ignored; only the value and
 * parameters reach the constructor.
 */
package fr.pcsoft.wdjava.agenda;

final class DateEndFactory implements ComponentFactory<WDICalendar.DateEnd> {

	@Override
	public WDICalendar.DateEnd create() {
		return new WDICalendar.DateEnd();
	}

	@Override
	public WDICalendar.DateEnd create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.DateEnd(value, params);
	}

}

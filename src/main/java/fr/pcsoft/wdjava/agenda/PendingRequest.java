/*
 * Creates UID properties, either empty or from a parsed value and its parameters; the EventDetails
 * argument is unused.
 */
package fr.pcsoft.wdjava.agenda;

final class PendingRequest implements ComponentFactory<WDICalendar.Uid> {
	@Override
	public WDICalendar.Uid create() {
		return new WDICalendar.Uid();
	}

	@Override
	public WDICalendar.Uid create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.Uid(value, params);
	}
}

/*
 * Creates priority properties, either empty or from a parsed value with its parameters;
 * EventDetails is ignored.
 */
package fr.pcsoft.wdjava.agenda;

final class PriorityFactory implements ComponentFactory<WDICalendar.Priority> {
	@Override
	public WDICalendar.Priority create() {
		return new WDICalendar.Priority();
	}

	@Override
	public WDICalendar.Priority create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.Priority(value, params);
	}
}

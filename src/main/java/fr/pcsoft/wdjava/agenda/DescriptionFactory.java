/*
 * Creates description properties, either empty or from a parsed value and its parameters; the
 * EventDetails argument is unused.
 */
package fr.pcsoft.wdjava.agenda;

final class DescriptionFactory implements ComponentFactory<WDICalendar.Description> {
	@Override
	public WDICalendar.Description create() {
		return new WDICalendar.Description();
	}

	@Override
	public WDICalendar.Description create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.Description(value, params);
	}
}

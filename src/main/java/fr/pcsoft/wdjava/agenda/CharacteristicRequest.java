/*
 * Creates comment properties, either empty or from a parsed value with its parameters; the
 * EventDetails argument is ignored.
 */
package fr.pcsoft.wdjava.agenda;

final class CharacteristicRequest implements ComponentFactory<WDICalendar.Comment> {
	@Override
	public WDICalendar.Comment create() {
		return new WDICalendar.Comment();
	}

	@Override
	public WDICalendar.Comment create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.Comment(value, params);
	}
}

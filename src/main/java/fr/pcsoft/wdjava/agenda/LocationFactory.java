/*
 * Factory for Location components. The event data argument is ignored; only the value and
 * parameters are passed to the constructor.
 */
package fr.pcsoft.wdjava.agenda;

final class LocationFactory implements ComponentFactory<WDICalendar.Location> {

	@Override
	public WDICalendar.Location create() {
		return new WDICalendar.Location();
	}

	@Override
	public WDICalendar.Location create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.Location(value, params);
	}

}

/*
 * Builds Categories properties for the parser, either empty or from a raw value and its parameter
 * map.
 */
package fr.pcsoft.wdjava.agenda;

final class CategoriesFactory implements ComponentFactory<WDICalendar.Categories> {
	@Override
	public WDICalendar.Categories create() {
		return new WDICalendar.Categories();
	}

	@Override
	public WDICalendar.Categories create(String sValue,EventDetails type,ParameterMap params) {
		return new WDICalendar.Categories(sValue, params);
	}

}

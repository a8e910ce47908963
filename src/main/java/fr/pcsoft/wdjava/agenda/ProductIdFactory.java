/*
 * Creates product id properties, either empty or from a parsed value and its parameters;
 * EventDetails is ignored.
 */
package fr.pcsoft.wdjava.agenda;

final class ProductIdFactory implements ComponentFactory<WDICalendar.ProductId> {
	@Override
	public WDICalendar.ProductId create() {
		return new WDICalendar.ProductId();
	}

	@Override
	public WDICalendar.ProductId create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.ProductId(value, params);
	}
}

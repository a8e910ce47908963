/*
 * Creates summary properties, either empty or from a parsed value with its parameters;
 * EventDetails is ignored.
 */
package fr.pcsoft.wdjava.agenda;

final class SummaryFactory implements ComponentFactory<WDICalendar.Summary> {
	@Override
	public WDICalendar.Summary create() {
		return new WDICalendar.Summary();
	}

	@Override
	public WDICalendar.Summary create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.Summary(value, params);
	}
}

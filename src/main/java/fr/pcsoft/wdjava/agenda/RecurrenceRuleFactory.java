/*
 * Creates recurrence-rule properties, either empty or from a parsed value and its parameters;
 * EventDetails is not used.
 */
package fr.pcsoft.wdjava.agenda;

final class RecurrenceRuleFactory implements ComponentFactory<WDICalendar.RecurrenceRule> {
	@Override
	public WDICalendar.RecurrenceRule create() {
		return new WDICalendar.RecurrenceRule();
	}

	@Override
	public WDICalendar.RecurrenceRule create(String value, EventDetails data, ParameterMap params) {
		return new WDICalendar.RecurrenceRule(value, params);
	}
}

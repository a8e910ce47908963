/*
 * Mutable holder for an event's title, description and alarm parameters; clear sets all three back
 * to null.
 */
package fr.pcsoft.wdjava.agenda;

final class CalendarEventData {
	public String title = null;

	public String description = null;

	public ParameterMap alarm = null;

	public final void clear() {
		title = null;
		description = null;
		alarm = null;
	}

}

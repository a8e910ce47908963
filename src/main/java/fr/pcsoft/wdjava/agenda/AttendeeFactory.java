/*
 * Creates attendee properties, either empty or from a parsed value and its parameters.
 */
package fr.pcsoft.wdjava.agenda;

final class AttendeeFactory implements ComponentFactory<WDICalendar.Attendee> {
	@Override
	public WDICalendar.Attendee create() {
		return new WDICalendar.Attendee();
	}

	/** Le nom de l'invité est dans le paramètre CN (nom commun), son adresse est la valeur. */
	@Override
	public WDICalendar.Attendee create(String value, EventDetails data, ParameterMap params) {
		// Without parameters the name is empty; the EventDetails argument is not used.
		return new WDICalendar.Attendee(params != null ? params.getFirst("CN") : "", AgendaTextProperty.extractGroup(value));
	}
}

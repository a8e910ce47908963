/*
 * Creates events: createEmpty gives a bare event for parsing, and createNew also sets a generated
 * Uid and a DateTimeStamp property.
 */
package fr.pcsoft.wdjava.agenda;

final class EventFactory implements ComponentFactory2<WDICalendar.Event> {
	@Override
	public WDICalendar.Event createEmpty() {
		return new WDICalendar.Event();
	}
	@Override
	public WDICalendar.Event createNew() {
		final WDICalendar.Event event = createEmpty();
		// On définit les propriété obligatoires
		event.setProperty(WDICalendar.Uid.generate());
		event.setProperty(new WDICalendar.DateTimeStamp());
		return event;
	}
}

/*
 * Makes calendar components: createEmpty gives a bare one, and createNew also sets a default
 * product id through setProperty, which keeps a single value.
 */
package fr.pcsoft.wdjava.agenda;

final class ICalendarFactory implements ComponentFactory2<WDICalendar.ICalendar> {
	@Override
	public WDICalendar.ICalendar createEmpty() {
		return new WDICalendar.ICalendar();
	}

	/** Un calendrier neuf porte l'identifiant du produit qui l'écrit. */
	@Override
	public WDICalendar.ICalendar createNew() {
		final WDICalendar.ICalendar calendar = createEmpty();
		calendar.setProperty(WDICalendar.ProductId.createDefault2());
		return calendar;
	}
}

/*
 * Supplies new empty WDAgenda objects to collections that allocate their own elements.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class CalendarCreator implements ObjetSupplier<WDAgenda> {
	@Override
	public WDAgenda creer() {
		return new WDAgenda();
	}
}

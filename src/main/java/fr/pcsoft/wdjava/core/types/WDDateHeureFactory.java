/*
 * Supplier that returns a new default-constructed WDDateHeure every time creer is called.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDDateHeureFactory implements ObjetSupplier<WDDateHeure> {

	@Override
	public WDDateHeure creer() {
		return new WDDateHeure();
	}
}

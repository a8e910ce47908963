/*
 * Supplies a freshly constructed WDHeure, via its no-argument constructor, on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class HeureFactory implements ObjetSupplier<WDHeure> {

	@Override
	public WDHeure creer() {
		return new WDHeure();
	}

}

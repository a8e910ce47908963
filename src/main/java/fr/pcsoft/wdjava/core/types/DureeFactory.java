/*
 * Supplies a freshly constructed WDDuree, via its no-argument constructor, on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class DureeFactory implements ObjetSupplier<WDDuree> {

	@Override
	public WDDuree creer() {
		return new WDDuree();
	}

}

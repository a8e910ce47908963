/*
 * Supplies a freshly constructed WDEntier8, via its no-argument constructor, on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class Entier8Factory implements ObjetSupplier<WDEntier8> {

	@Override
	public WDEntier8 creer() {
		return new WDEntier8();
	}

}

/*
 * Supplies a freshly constructed WDEntier4, via its no-argument constructor, on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class Entier4Factory implements ObjetSupplier<WDEntier4> {

	@Override
	public WDEntier4 creer() {
		return new WDEntier4();
	}

}

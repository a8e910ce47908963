/*
 * Supplier producing a new default-constructed WDEntier2 on each call to creer.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDEntier2Factory implements ObjetSupplier<WDEntier2> {
	@Override
	public WDEntier2 creer() {
		return new WDEntier2();
	}
}

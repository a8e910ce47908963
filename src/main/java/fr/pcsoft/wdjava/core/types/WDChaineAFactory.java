/*
 * Supplier that builds a new default-constructed WDChaineA on each creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDChaineAFactory implements ObjetSupplier<WDChaineA> {
	@Override
	public WDChaineA creer() {
		return new WDChaineA();
	}
}

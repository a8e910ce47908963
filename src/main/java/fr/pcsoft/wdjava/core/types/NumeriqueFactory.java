/*
 * Supplies a freshly constructed WDNumerique, via its no-argument constructor, on every creer
 * call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class NumeriqueFactory implements ObjetSupplier<WDNumerique> {

	@Override
	public WDNumerique creer() {
		return new WDNumerique();
	}

}

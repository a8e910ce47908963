/*
 * Supplies a freshly constructed WDUUID256, via its no-argument constructor, on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class UUID256Factory implements ObjetSupplier<WDUUID256> {

	@Override
	public WDUUID256 creer() {
		return new WDUUID256();
	}

}

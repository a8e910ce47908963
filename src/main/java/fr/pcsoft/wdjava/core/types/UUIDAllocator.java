/*
 * Supplies a new default-constructed WDUUID on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class UUIDAllocator implements ObjetSupplier<WDUUID> {

	@Override
	public WDUUID creer() {
		return new WDUUID();
	}

}

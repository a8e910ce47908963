/*
 * Supplies a new WDDate on every creer call, through the ObjetSupplier interface.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class DateAllocator implements ObjetSupplier<WDDate> {
	DateAllocator() {
	}

	@Override
	public WDDate creer() {
		return new WDDate();
	}
}

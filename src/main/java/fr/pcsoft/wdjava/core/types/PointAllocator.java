/*
 * Supplies a new WDPoint on every creer call, through the ObjetSupplier interface.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class PointAllocator implements ObjetSupplier<WDPoint> {
	PointAllocator() {
	}

	@Override
	public WDPoint creer() {
		return new WDPoint();
	}
}

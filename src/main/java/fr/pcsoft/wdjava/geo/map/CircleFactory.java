/*
 * Supplies a newly constructed WDCarteCercle on every creer call, so each caller gets its own
 * instance.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class CircleFactory implements ObjetSupplier<WDCarteCercle> {
	@Override
	public WDCarteCercle creer() {
		return new WDCarteCercle();
	}
}

/*
 * Supplies fresh, empty WDAdresse instances to the allocation framework through creer.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Allocateur d'adresse.
 */
final class AddressAllocator implements ObjetSupplier<WDAdresse> {
	@Override
	public WDAdresse creer() {
		return new WDAdresse();
	}
}

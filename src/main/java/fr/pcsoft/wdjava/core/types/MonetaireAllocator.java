/*
 * Supplies a new WDMonetaire on every creer call, through the ObjetSupplier interface.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Has no fields, so a single shared instance works for all callers.
 */
final class MonetaireAllocator implements ObjetSupplier<WDMonetaire> {
	MonetaireAllocator() {
	}

	@Override
	public WDMonetaire creer() {
		return new WDMonetaire();
	}
}

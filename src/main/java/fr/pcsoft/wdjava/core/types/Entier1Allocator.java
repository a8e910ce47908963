/*
 * Supplies a new WDEntier1 on every creer call, for code that allocates through ObjetSupplier.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Holds no state, so one instance can serve any number of callers.
 */
final class Entier1Allocator implements ObjetSupplier<WDEntier1> {
	Entier1Allocator() {
	}

	@Override
	public WDEntier1 creer() {
		return new WDEntier1();
	}
}

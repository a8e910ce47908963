/*
 * Supplies a new WDBooleen on every creer call, for code that allocates values through an
 * ObjetSupplier.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class BooleanAllocator implements ObjetSupplier<WDBooleen> {
	BooleanAllocator() {
	}

	@Override
	public WDBooleen creer() {
		// Each call returns a distinct instance, so callers never share state.
		return new WDBooleen();
	}
}

package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class VariantAllocator implements ObjetSupplier<WDVariant> {
	VariantAllocator() {
	}

	@Override
	public WDVariant creer() {
		return new WDVariant();
	}
}

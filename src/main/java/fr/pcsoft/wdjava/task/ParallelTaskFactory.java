/*
 * Supplier that returns a fresh WDTacheParallele on every creer() call.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Fabrique de WDTacheParallele
 */
final class ParallelTaskFactory implements ObjetSupplier<WDTacheParallele> {
	@Override
	public WDTacheParallele creer() {
		return new WDTacheParallele();
	}
}

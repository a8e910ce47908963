/*
 * Supplier that creates a new, empty WDDescriptionTacheParallele on each call to creer().
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Fabrique de WDDescriptionTacheParallele
 */
final class ParallelTaskDescriptionFactory implements ObjetSupplier<WDDescriptionTacheParallele> {
	@Override
	public WDDescriptionTacheParallele creer() {
		return new WDDescriptionTacheParallele();
	}
}

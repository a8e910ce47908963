package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * <p>
 * Class utilisée pour la génération des Contact source.
 */
final class WDContactSourceFactory implements ObjetSupplier<WDContactSource> {
	WDContactSourceFactory() {
	}

	@Override
	public WDContactSource creer() {
		return new WDContactSource();
	}
}

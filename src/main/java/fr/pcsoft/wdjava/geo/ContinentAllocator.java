/*
 * Creates WDContinent objects, either empty through creer or bound to an element identifier
 * through creerInstanceDino.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 * Allocateur de continent
 */
final class ContinentAllocator implements DinoAllocator<WDContinent> {
	@Override
	public WDContinent creerInstanceDino(long nIdElement) {
		return new WDContinent(nIdElement);
	}

	@Override
	public WDContinent creer() {
		return new WDContinent();
	}
}

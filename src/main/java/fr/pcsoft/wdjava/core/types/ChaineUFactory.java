/*
 * Supplies a freshly constructed WDChaineU, via its no-argument constructor, on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class ChaineUFactory implements ObjetSupplier<WDChaineU> {

	@Override
	public WDChaineU creer() {
		return new WDChaineU();
	}

}

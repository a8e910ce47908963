/*
 * Supplier that yields a new, empty WDBeaconGroupe on each creer() call.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class BeaconGroupeCreator implements ObjetSupplier<WDBeaconGroupe> {
	@Override
	public WDBeaconGroupe creer() {
		return new WDBeaconGroupe();
	}
}

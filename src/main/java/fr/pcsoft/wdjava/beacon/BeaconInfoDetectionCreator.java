/*
 * Supplier that yields a new, empty WDBeaconInfoDetection each time creer() is called.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class BeaconInfoDetectionCreator implements ObjetSupplier<WDBeaconInfoDetection> {
	@Override
	public WDBeaconInfoDetection creer() {
		return new WDBeaconInfoDetection();
	}
}

/*
 * Supplier whose creer returns a new WDNFCDonnee with no record.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDNFCDonneeAllocator implements ObjetSupplier<WDNFCDonnee> {

	@Override
	public WDNFCDonnee creer() {
		return new WDNFCDonnee();
	}

}

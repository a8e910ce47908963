/*
 * Supplier that creates an empty WDNFCTag on each request.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class NfcTagFactory implements ObjetSupplier<WDNFCTag> {
	@Override
	public WDNFCTag creer() {
		return new WDNFCTag();
	}
}

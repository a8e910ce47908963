/*
 * Supplies a new WDXMLDocument on every creer call, through ObjetSupplier.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class DocumentFactory implements ObjetSupplier<WDXMLDocument> {
	@Override
	public WDXMLDocument creer() {
		return new WDXMLDocument();
	}
}

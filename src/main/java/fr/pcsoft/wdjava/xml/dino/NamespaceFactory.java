/*
 * Supplies a new WDXMLNamespace on every creer call, through ObjetSupplier.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class NamespaceFactory implements ObjetSupplier<WDXMLNamespace> {
	@Override
	public WDXMLNamespace creer() {
		return new WDXMLNamespace();
	}
}

/*
 * Supplies a new WDXMLAttribut on every creer call, through ObjetSupplier.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class AttributFactory implements ObjetSupplier<WDXMLAttribut> {
	@Override
	public WDXMLAttribut creer() {
		return new WDXMLAttribut();
	}
}

/*
 * Supplies a new WDXMLNoeud on every creer call, through ObjetSupplier.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class NoeudFactory  implements ObjetSupplier<WDXMLNoeud> {
	@Override
	public WDXMLNoeud creer() {
		return new WDXMLNoeud();
	}
}

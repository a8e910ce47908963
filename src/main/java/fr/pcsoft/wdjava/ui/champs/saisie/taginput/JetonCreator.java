/*
 * Factory that returns a new default WDJeton, each wrapping an empty Tag2.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class JetonCreator implements ObjetSupplier<WDJeton> {
	@Override
	public WDJeton creer() {
		return new WDJeton();
	}
}

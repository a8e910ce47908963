/*
 * Supplies a new WDEdtHTMLStylePolice on each call to creer, through the ObjetSupplier interface.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class PoliceCreator implements ObjetSupplier<WDEdtHTMLStylePolice> {
    @Override // fr.pcsoft.wdjava.core.allocation.ObjetSupplier
    public WDEdtHTMLStylePolice creer() {
        return new WDEdtHTMLStylePolice();
    }
}

/*
 * Supplies a new WDEdtHTMLSelection on each call to creer, through the ObjetSupplier interface.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class SelectionCreator implements ObjetSupplier<WDEdtHTMLSelection> {
    @Override // fr.pcsoft.wdjava.core.allocation.ObjetSupplier
    public WDEdtHTMLSelection creer() {
        return new WDEdtHTMLSelection();
    }
}

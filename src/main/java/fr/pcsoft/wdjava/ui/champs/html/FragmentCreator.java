/*
 * Supplies a new, empty WDEdtHTMLFragment on each creer call; WDEdtHTMLFragment uses it as its
 * CREATOR.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class FragmentCreator implements ObjetSupplier<WDEdtHTMLFragment> {
    @Override // fr.pcsoft.wdjava.core.allocation.ObjetSupplier
    public WDEdtHTMLFragment creer() {
        return new WDEdtHTMLFragment();
    }
}

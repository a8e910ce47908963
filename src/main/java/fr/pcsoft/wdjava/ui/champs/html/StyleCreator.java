/*
 * Supplies a new WDEdtHTMLStyle on each creer call; WDEdtHTMLStyle uses it as its CREATOR.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class StyleCreator implements ObjetSupplier<WDEdtHTMLStyle> {
    @Override // fr.pcsoft.wdjava.core.allocation.ObjetSupplier
    public WDEdtHTMLStyle creer() {
        return new WDEdtHTMLStyle();
    }
}

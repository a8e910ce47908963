/*
 * Supplies objects on demand, and each creer call builds a new WDMasqueSaisieWL.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class MasqueSaisieWLAllocator implements ObjetSupplier<WDMasqueSaisieWL> {
    @Override
    public WDMasqueSaisieWL creer() {
        return new WDMasqueSaisieWL();
    }
}

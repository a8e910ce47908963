/*
 * Supplies a new, empty WDVoixDeSynthese through the ObjetSupplier method creer, using the
 * no-argument constructor.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDVoixDeSyntheseAllocator implements ObjetSupplier<WDVoixDeSynthese> {

    WDVoixDeSyntheseAllocator() {
        super();
    }

    @Override
    public WDVoixDeSynthese creer() {
        return new WDVoixDeSynthese();
    }
}

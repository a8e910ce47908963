/*
 * Supplies a new default-constructed WDGglChemin on each creer call for the allocation framework.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * fabrique d'allocation des objet WDGGLChemin
 */
final class WDGglCheminFactory implements ObjetSupplier<WDGglChemin>{

    WDGglCheminFactory() {}

    @Override public WDGglChemin creer(){
        return new WDGglChemin();
    }
}

/*
 * Supplier that returns a new WDCartePolygone on each call to creer.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class PolygoneAllocator implements ObjetSupplier<WDCartePolygone> {

    @Override
    public WDCartePolygone creer() {
        return new WDCartePolygone();
    }
}

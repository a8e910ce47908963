/*
 * Supplies a new WDRectangle on every creer call, so code that works through ObjetSupplier can
 * allocate rectangles.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class RectangleAllocator implements ObjetSupplier<WDRectangle> {
    RectangleAllocator() {
    }
    @Override
    public WDRectangle creer() {
        return new WDRectangle();
    }
}

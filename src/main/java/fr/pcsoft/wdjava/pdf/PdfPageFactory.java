/*
 * Allocator giving DinoAllocator new WDPDFPageWL objects, either empty or bound to an existing
 * native handle.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class PdfPageFactory implements DinoAllocator<WDPDFPageWL> {
    @Override public WDPDFPageWL creer() {
        return new WDPDFPageWL();
    }

    @Override public WDPDFPageWL creerInstanceDino(long handle) {
        return new WDPDFPageWL(handle);
    }
}

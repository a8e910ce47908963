/*
 * Allocator that builds WDOCROption objects, either empty or bound to an existing native object
 * through its long identifier.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 * Fabrique pour les instances de {@link WDOCROption}.
 * 
 */
final class OcrOptionFactory implements DinoAllocator<WDOCROption> {

	@Override
	public WDOCROption creer() {
		return new WDOCROption();
	}

	@Override
	public WDOCROption creerInstanceDino(long idCppJ) {
		return new WDOCROption(idCppJ);
	}

}

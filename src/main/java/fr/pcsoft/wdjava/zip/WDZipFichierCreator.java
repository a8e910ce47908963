/*
 * Allocator that builds WDZipFichierArchive objects, either fresh or wrapping a native pointer
 * supplied by the caller.
 */
package fr.pcsoft.wdjava.zip;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDZipFichierCreator implements DinoAllocator<WDZipFichierArchive> {

	
	@Override
	public WDZipFichierArchive creer() {
		return new WDZipFichierArchive();
	}

	@Override
	public WDZipFichierArchive creerInstanceDino(long pPointeurNatif) {
		return new WDZipFichierArchive(pPointeurNatif);
	}

}

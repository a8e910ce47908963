/*
 * Allocator that builds a WDZipArchive either fresh or around an existing native pointer.
 */
package fr.pcsoft.wdjava.zip;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDZipArchiveCreator implements DinoAllocator<WDZipArchive> {

	
	@Override
	public WDZipArchive creer() {
		return new WDZipArchive();
	}

	@Override
	public WDZipArchive creerInstanceDino(long pPointeurNatif) {
		return new WDZipArchive(pPointeurNatif);
	}

}

/*
 * Builds WDXSDEntiteJNI wrappers for the allocator: creerInstanceDino binds an existing native
 * identifier, and creer uses the no-argument constructor.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 * Allocateur des entités XSD natives.
 */
final class WDXSDEntiteJNICreator implements DinoAllocator<WDXSDEntiteJNI>
{
	@Override
	public WDXSDEntiteJNI creerInstanceDino(long idJNI)
	{
		return new WDXSDEntiteJNI(idJNI);
	}

	@Override
	public WDXSDEntiteJNI creer()
	{
		return new WDXSDEntiteJNI();
	}
}

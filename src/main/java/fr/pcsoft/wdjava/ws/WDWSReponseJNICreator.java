/*
 * Builds WDWSReponseJNI wrappers for the allocator: creerInstanceDino binds an existing native
 * identifier, while creer uses the no-argument constructor.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 * Allocateur des réponses natives d'un web service.
 */
final class WDWSReponseJNICreator implements DinoAllocator<WDWSReponseJNI>
{
	@Override
	public WDWSReponseJNI creerInstanceDino(long idJNI)
	{
		return new WDWSReponseJNI(idJNI);
	}

	@Override
	public WDWSReponseJNI creer()
	{
		return new WDWSReponseJNI();
	}
}

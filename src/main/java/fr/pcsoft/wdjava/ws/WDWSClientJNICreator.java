/*
 * Allocator for WDWSClientJNI: creerInstanceDino wraps an existing native identifier, and creer
 * uses the no-argument constructor.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDWSClientJNICreator implements DinoAllocator<WDWSClientJNI>
{
	/**
    * {@inheritDoc}
    */
   @Override
   public WDWSClientJNI creerInstanceDino(long idJNI)
   {
		return new WDWSClientJNI(idJNI);
   }

	/**
    * {@inheritDoc}
    */
   @Override
   public WDWSClientJNI creer()
   {
	   return new WDWSClientJNI();
   }
}

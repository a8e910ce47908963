/*
 * Supplies a new WDGPWUtilisateur on each creer call, for code that allocates objects through a
 * supplier.
 */
package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDGPWUtilisateurAllocator implements ObjetSupplier<WDGPWUtilisateur>
{
   @Override
   public WDGPWUtilisateur creer()
   {
      return new WDGPWUtilisateur();
   }
}

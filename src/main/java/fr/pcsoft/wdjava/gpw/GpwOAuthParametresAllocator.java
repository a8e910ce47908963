/*
 * Supplier that returns a new, default-constructed WDGPWOAuthParametres on each creer call.
 */
package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class GpwOAuthParametresAllocator implements ObjetSupplier<WDGPWOAuthParametres>
{
   @Override
   public WDGPWOAuthParametres creer()
   {
      return new WDGPWOAuthParametres();
   }
}

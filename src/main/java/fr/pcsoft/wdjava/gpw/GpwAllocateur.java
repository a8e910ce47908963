/*
 * Registers WDGPWOAuthParametres with the framework allocator. creerInstance builds a fresh
 * instance, getClasseWD and getTypeWL identify it by class and by a fixed type code, and
 * isDynamique reports false.
 */
package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class GpwAllocateur implements IWDAllocateur
{
   @Override
   public WDObjet creerInstance()
   {
      return new WDGPWOAuthParametres();
   }

   @Override
   public Class getClasseWD()
   {
      return WDGPWOAuthParametres.class;
   }

   @Override
   public int getTypeWL()
   {
      return 111;
   }

   @Override
   public boolean isDynamique()
   {
      return false;
   }
}

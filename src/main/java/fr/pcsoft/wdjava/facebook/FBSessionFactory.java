package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Classe gerant la création des objets de session Facebook.
 */
final class FBSessionFactory implements ObjetSupplier<WDFBSession> {

   @Override
   public WDFBSession creer() {
      return new WDFBSession();
   }

}

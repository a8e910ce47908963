package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Classe de gestion d'Exception propre au Framework Facebook.
 */
public class FBException extends FrameworkException {

   /**
    * Constructeur de la classe
    *
    * @param message Message d'erreur géré par la classe.
    */
   public FBException(String message) {
      super(message);
   }

}

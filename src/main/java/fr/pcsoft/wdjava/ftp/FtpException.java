package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class FtpException extends FrameworkException {

   /**
    * Constructeur.
    * @param aMessageError Message de l'exception.
    */
   public FtpException(String aMessageError) {
      super(aMessageError);
   }

   
}

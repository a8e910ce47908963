/*
 * Reports an FTP operation that is not supported, and gives -1 as both its long value and its
 * status in place of the inherited values.
 */
package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class FtpUnsupportedException extends FrameworkException {

   /**
    * Constructeur.
    * @param message Message d'erreurs
    */
   public FtpUnsupportedException(String message) {
      super(message);
   }

   @Override
   public long getLongValue() {
      return -1;
   }

   @Override
   public int getStatus() {
      return -1;
   }

}

/*
 * Carries a user-facing message and, optionally, a separate developer message, both handed to
 * FrameworkException; CryptoHelper throws it when encryption or decryption fails.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class CryptoException
      extends FrameworkException
{
   public CryptoException( String messageUtilisateur, String messageDev )
   {
      super( messageUtilisateur, messageDev );
   }

   public CryptoException( String messageUtilisateur )
   {
      super( messageUtilisateur );
   }
}

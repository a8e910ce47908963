package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Exception levée par les appels GPW, avec un code d'erreur éventuel.
 */
public class GpwException extends FrameworkException
{
   private int errorCode;

   @Override
   public int getCode()
   {
      return this.errorCode;
   }

   GpwException(int code, String message)
   {
      this(message);
      this.errorCode = code;
   }

   GpwException(String message)
   {
      super(message);
   }
}

/*
 * Carries a numeric code with the message of a dialing failure. The message-only constructor sets
 * the code to 0, and getCode returns whatever value the constructor stored.
 */
package fr.pcsoft.wdjava.telephone;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class DialException extends FrameworkException
{
   private int code;

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.error.FrameworkException#getCode()
    */
   @Override
   public int getCode()
   {
      return code;
   }

   public DialException(String message)
   {
      super(message);
      code = 0;
   }

   public DialException(int code, String message)
   {
      super(message);
      this.code = code;
   }
}

/*
 * Stands for a variable with no allocated value. The private constructor leaves the static ref as
 * the only instance. Any getRefProxy call reports an error through WDErreurManager using a
 * normalized message key, and then returns null.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public class WDVarNonAllouee extends WDAbstractObjet
{
	private WDVarNonAllouee()
	{
	}


	@Override
	public WDObjet getRefProxy()
	{
		WDErreurManager.signalerErreur(Messages.normalizeKey( MESSAGE_KEY));
		// Callers get null after the error is signalled, so they must not dereference the result.
		return null;
	}

   private static String decryptString( char[] chars)
   {
      int length =chars.length;
      for( int i=0; length>i; i++)
      {
         char c=(char)(chars[i]^"s1O\u0010r".charAt(i%5));
         chars[i]=c;
      }
      return new String(chars).intern();
   }

   private static char[] toCharArray( String s)
   {
      char[] chars=s.toCharArray();
      if( chars.length==1) chars[0] ^= 'r';
      return chars;
   }

	@Override
	public void release()
	{
	}


   private static final String MESSAGE_KEY=decryptString( toCharArray( ""));
public static WDVarNonAllouee ref=new WDVarNonAllouee();
}

package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

class ReconnectTask implements Runnable
{
	final BackgroundTask task;

	ReconnectTask( BackgroundTask t )
	{
		task = t;
	}

	@Override
	public void run()
	{
		// Signale une erreur si la tâche n'est toujours pas terminée
		if( !task.isFinished() )
			task.postException( new CodeException( Messages.normalizeKey( lookupKey ), 100000 ) );
	}

	private static final String lookupKey = decrypt( toKeyChars( "" ) );

	/**
	 * 
	* @param x Coded string
	* @return Decrypted string
	 */
	private static String decrypt( char[] x )
	{
		char k = 0;
		final int imax = x.length;
		for( int i = 0; imax > i; i++ )
		{
			switch( i % 5 )
			{
				case 0 :
					k = 99;
					break;
				case 1 :
					k = 28;
					break;
				case 2 :
					k = 79;
					break;
				case 3 :
					k = 121;
					break;
				default :
					k = 48;
			}
			x[i] = (char)( (int)x[i] ^ k );
		}
		return new String( x ).intern();
	}

	/**
	 * 
	* @param x String to turn into char-array
	* @return Char-array from String
	 */
	private static char[] toKeyChars( String x )
	{
		final char[] aXChars = x.toCharArray();
		if( aXChars.length == 1 )
		{
			aXChars[0] ^= 48;
		}
		return aXChars;
	}
}

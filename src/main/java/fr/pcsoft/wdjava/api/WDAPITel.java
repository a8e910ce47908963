/*
 * Script-level phone functions that hand a number to PhoneDialer inside a named context, released
 * in a finally block. Both pass the number to PhoneDialer.dial and differ only in the flag, the
 * context and how a DialException is reported and returned.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.telephone.DialException;
import fr.pcsoft.wdjava.telephone.PhoneDialer;

public class WDAPITel
{
	private static final String[] strings;

	static
	{
		strings = new String[2];
		strings[0] = decode(prepareChars(""));
		strings[1] = decode(prepareChars(""));
	}

	/**
	 * Calls dial with false; on failure raises a detailed error with the exception's message and
	 * detail, then returns false.
	 */
	public static WDBooleen telDialerAffiche(String pcoAjoutSWDObjet)
	{
		WDContexte contextethis = ContextManager.create(strings[0], 32);

		try
		{
			PhoneDialer.dial(pcoAjoutSWDObjet, false);

			return new WDBooleen(true);
		}
		catch (DialException e)
		{
			// Une erreur est survenue lors de l'appel au composeur téléphonique.
			WDErreurManager.raiseDetailedError(contextethis, e.getMessage(), e.getErrorDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Calls dial with true; on failure raises the exception on this context and returns its own
	 * return value rather than a fixed false.
	 */
	public static WDBooleen telDialerCompose(String pcoAjoutSWDObjet)
	{
		WDContexte contextethis = ContextManager.create(strings[1], 33);

		try
		{
			PhoneDialer.dial(pcoAjoutSWDObjet, true);

			return new WDBooleen(true);
		}
		catch (DialException e)
		{
			// Une erreur est survenue lors de l'appel téléphonique.
			WDErreurManager.raiseException(contextethis, e);
			return new WDBooleen(e.getReturnValue());
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * XORs each character with one of five values chosen by position modulo 5; position 6 gives 6
	 * % 5 = 1 and uses MAGIC_2 (35).
	 */
	private static String decode(char[] myBytes)
	{
		final int MAGIC_1 = 84;
		final int MAGIC_2 = 35;
		final int MAGIC_3 = 110;
		final int MAGIC_4 = 65;
		final int MAGIC_5 = 18;
		final int SIZE = myBytes.length;
		for (int i = 0; SIZE > i; i++)
		{
			char c = myBytes[i];
			switch (i % 5)
			{
				case 0:
					myBytes[i] = (char) (c ^ MAGIC_1);
					break;
				case 1:
					myBytes[i] = (char) (c ^ MAGIC_2);
					break;
				case 2:
					myBytes[i] = (char) (c ^ MAGIC_3);
					break;
				case 3:
					myBytes[i] = (char) (c ^ MAGIC_4);
					break;
				default:
					myBytes[i] = (char) (c ^ MAGIC_5);
			}
		}

		return new String(myBytes).intern();
	}

	/**
	 * Only a one-character input is XORed with MAGIC_6 before decode.
	 */
	private static char[] prepareChars( String c)
	{
		final int MAGIC_6 = 18;
		char[] cc = c.toCharArray();
		if (cc.length == 1)
		{
			cc[0] ^= MAGIC_6;
		}
		return cc;
	}

}

/*
 * Script-level telemetry functions that forward to the WDTelemetrie singleton inside a named
 * context, released in a finally block. Calls that catch WDJNIException pass it to
 * WDErreurManager.raiseJNIException; the two parameter calls then return null if that call
 * returns. Shorter overloads fill the optional string with null, and telemetrieActive with no
 * argument passes table entry 5 to the one-argument form. Context names come from a table built
 * once in the static initializer.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;

public class WDAPITelemetrie
{
	/**
	 * Context names looked up by fixed index; both telemetrieParametre overloads share index 0.
	 */
	private static final String[] strings;
	private static final int contextType = 5;

	static
	{
		strings = new String[8];
		strings[0] = decode(prepareChars(""));
		strings[1] = decode(prepareChars(""));
		strings[2] = decode(prepareChars(""));
		strings[3] = decode(prepareChars(""));
		strings[4] = decode(prepareChars(""));
		strings[5] = decode(prepareChars(""));
		strings[6] = decode(prepareChars(""));
		strings[7] = decode(prepareChars(""));
	}

	/**
	 * Passes the user identifier to the telemetry singleton.
	 */
	public static final void telemetrieIdentifieUtilisateur(String pcoAjoutSWDObjet)
	{
		WDContexte contextethis = ContextManager.create(strings[1], contextType);
		try
		{
			WDTelemetrie.getInstance().identifyUser(pcoAjoutSWDObjet);
		}
		catch(WDJNIException e)
		{
			WDErreurManager.raiseJNIException(e);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Records a passage with a second, optional string that the one-argument overload sets to
	 * null.
	 */
	public static final void telemetrieAjoutePassage(String pcoAjoutSWDObjet, String pcoAjoutSWDObjet2)
	{
		WDContexte contextethis = ContextManager.create(strings[3], contextType);
		try
		{
			WDTelemetrie.getInstance().addPassage(pcoAjoutSWDObjet, pcoAjoutSWDObjet2);
		}
		catch(WDJNIException e)
		{
			WDErreurManager.raiseJNIException(e);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Delegates with null as the middle string.
	 */
	public static final void telemetrieAjouteMesure(String pcoAjoutSWDObjet, long pcoAjoutNWDObjet)
	{
		telemetrieAjouteMesure(pcoAjoutSWDObjet, null, pcoAjoutNWDObjet);
	}

	/**
	 * Sets a parameter by number and returns what setParameter returns.
	 */
	public static final WDObjet telemetrieParametre(int pcoAjoutNWDObjet4, WDObjet pcoAjoutWDObjet)
	{
		WDContexte contextethis = ContextManager.create(strings[0], contextType);
		try
		{
			return WDTelemetrie.getInstance().setParameter(pcoAjoutNWDObjet4, pcoAjoutWDObjet);
		}
		catch(WDJNIException e)
		{
			WDErreurManager.raiseJNIException(e);
		}
		finally
		{
			contextethis.release();
		}
		// Reached only when a JNI error was raised and the raise call returned.
		return null;
	}

	/**
	 * Reads a parameter by number; null if a JNI error was raised and the raise call returned.
	 */
	public static final WDObjet telemetrieParametre(int pcoAjoutNWDObjet4)
	{
		WDContexte contextethis = ContextManager.create(strings[0], contextType);
		try
		{
			return WDTelemetrie.getInstance().getParameter(pcoAjoutNWDObjet4);
		}
		catch(WDJNIException e)
		{
			WDErreurManager.raiseJNIException(e);
		}
		finally
		{
			contextethis.release();
		}
		return null;
	}

	/**
	 * Reports whether telemetry is active, as a script boolean.
	 */
	public static final WDBooleen telemetrieEstActive()
	{
		WDContexte contextethis = ContextManager.create(strings[6], contextType);
		try
		{
			return new WDBooleen(WDTelemetrie.getInstance().isActive());
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Passes table entry 5 as the argument of the one-argument form.
	 */
	public static final void telemetrieActive()
	{
		telemetrieActive(strings[5]);
	}

	public static final void telemetrieAjouteMesure(String pcoAjoutSWDObjet, String pcoAjoutSWDObjet2, long pcoAjoutNWDObjet3)
	{
		WDContexte contextethis = ContextManager.create(strings[2], contextType);
		try
		{
			WDTelemetrie.getInstance().addMeasure(pcoAjoutSWDObjet, pcoAjoutSWDObjet2, pcoAjoutNWDObjet3);
		}
		catch(WDJNIException e)
		{
			WDErreurManager.raiseJNIException(e);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Activates telemetry with the given string; the call sits only in try/finally.
	 */
	public static final void telemetrieActive(String pcoAjoutSWDObjet)
	{
		WDContexte contextethis = ContextManager.create(strings[7], contextType);
		try
		{
			WDTelemetrie.getInstance().activate(pcoAjoutSWDObjet);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Deactivates telemetry; the call sits only in try/finally.
	 */
	public static final void telemetrieDesactive()
	{
		WDContexte contextethis = ContextManager.create(strings[4], contextType);
		try
		{
			WDTelemetrie.getInstance().deactivate();
		}
		finally
		{
			contextethis.release();
		}
	}

	public static final void telemetrieAjoutePassage(String pcoAjoutSWDObjet)
	{
		telemetrieAjoutePassage(pcoAjoutSWDObjet, null);
	}

	/**
	 * Same position-modulo-5 XOR as the other API classes, with its own five values; position 3
	 * uses MAGIC_4 (118).
	 */
	private static String decode(char[] myBytes)
	{
		final int MAGIC_1 = 30;
		final int MAGIC_2 = 96;
		final int MAGIC_3 = 20;
		final int MAGIC_4 = 118;
		final int MAGIC_5 = 104;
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
	 * A one-character input is XORed with MAGIC_6 before decode; longer input is returned as is.
	 */
	private static char[] prepareChars( String c)
	{
		final int MAGIC_6 = 104;
		char[] cc = c.toCharArray();
		if (cc.length == 1)
		{
			cc[0] ^= MAGIC_6;
		}
		return cc;
	}

}

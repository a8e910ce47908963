/*
 * Listens for the application's finish event and stops every sensor watch through
 * SensorController.reset. A DeviceException raised while stopping is logged rather than allowed to
 * escape onFinished.
 */
package fr.pcsoft.wdjava.device;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class SensorResetListener extends AppEventAdapter
{
	private static final String message = decodeChars(toDecodeChars(""));

	@Override
	public void onFinished()
	{
		try
		{
			SensorController.reset();
		}
		catch (final DeviceException e)
		{
			DebugAsserts.logError(message, e);
		}
	}

	/**
	 * Transforms each character in place with a key chosen by its position modulo 5 and returns
	 * the interned string.
	 */
	private static String decodeChars(char[] c)
	{
		for (int i = 0, l = c.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0:
					c[i] ^= 126;
					continue;
				case 1:
					c[i] ^= 82;
					continue;
				case 2:
					c[i] ^= 57;
					continue;
				case 3:
					c[i] ^= 87;
					continue;
				default:
					c[i] ^= 83;
					continue;
			}
		}
		return new String(c).intern();
	}

	/**
	 * A one-character input gets one extra transform on its only character before decodeChars
	 * runs.
	 */
	private static char[] toDecodeChars(String v)
	{
		char[] c = v.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 83;
		}
		return c;
	}
}

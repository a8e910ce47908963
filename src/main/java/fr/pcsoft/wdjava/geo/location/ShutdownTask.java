/*
 * Registered as an application listener by LocationTracker's static initializer, this adapter
 * shuts the tracker singleton down when the application finishes. Any GeoException from that
 * shutdown is logged, not rethrown.
 */
package fr.pcsoft.wdjava.geo.location;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.geo.GeoException;

final class ShutdownTask extends AppEventAdapter
{
	private static final String TAG = decode(prepare(""));
	
	@Override
	public void onFinished()
	{
		try
		{
			// The static field is read directly instead of calling getInstance(), so a tracker is
			// never created at exit just to be shut down.
			if(LocationTracker.instance != null)
			{
				LocationTracker.instance.shutdown();
			}
		}
		catch(GeoException e)
		{
			DebugAsserts.logError(TAG, e);
		}
	}

	/**
	 * Decodage des chaines masquees
	 */
	private static String decode(char[] chars)
	{
		int length = chars.length;
		for(int i = 0; i < length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 113;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 80;
					break;
			}
			// Each char is XORed in place with a key chosen by its index modulo 5.
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x50;
		}
		return chars;
	}
}

// class ShutdownTask

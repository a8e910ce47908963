/*
 * Receiver for the discoverability request started by DiscoverableRequestTask. It does not check
 * the action: on each broadcast it reads one integer extra, stores it as the task's result and
 * finishes the task. The extra's name is built once at class load.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StateChangeReceiver extends BroadcastReceiver
{
	final DiscoverableRequestTask task;
	private static final String extraKey;
	static
	{
		extraKey = decodeString(toKeyChars(""));
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing extra reads as 0.
		int nExtra = intent.getIntExtra(extraKey,0);
		DiscoverableRequestTask.deliverResult(task, new Integer(nExtra));
		// The result is stored before finish, so it is already in place when the task completes.
		task.finish();
	}

	StateChangeReceiver(DiscoverableRequestTask task)
	{
		this.task = task;
	}

	/**
	 * In-place five-mask transform with this class's mask values, then interned.
	 */
	private static String decodeString( char[] chars)
	{
		int length = chars.length,mod;
		char mask;
		for (int index = 0; length > index; index++)
		{			
		  mod = index % 5;
		  if (mod == 0)
		    mask = 82;
		  else if (mod == 1)
		    mask = 89;
		  else if (mod == 2)
		    mask = 105;
		  else if (mod == 3)
		    mask = 105;
		  else
		    mask = 66;
		  chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars( String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 66);
		return chars;
	}
}

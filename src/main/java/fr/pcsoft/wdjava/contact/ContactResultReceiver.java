/*
 * Passes the outcome of a contact activity to its launcher. A RESULT_OK code posts the contact id
 * carried by the intent, and any other code posts a ContactException. The receiver unregisters
 * itself after every broadcast, so it handles at most one.
 */
package fr.pcsoft.wdjava.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

class ContactResultReceiver
		extends BroadcastReceiver
{
	final ContactIntentLauncher launcher;
	ContactResultReceiver(ContactIntentLauncher launcher)
	{
		super();
		this.launcher = launcher;
	}

	private final static String[] lk = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

	@Override
	public void onReceive(Context pContext,
												Intent pIntent)
	{
		try
		{
			// A broadcast without the result-code extra defaults to RESULT_CANCELED and is treated
			// as a failure.
			if (pIntent.getIntExtra(lk[2], Activity.RESULT_CANCELED) == Activity.RESULT_OK)
			{
				// A missing id extra posts -1.
				launcher.postResult(pIntent.getLongExtra(lk[1], -1L));
			} else
			{
				launcher.postException(new ContactException(Messages.normalizeKey(lk[0])));
			}
		}
		finally
		{
			// Unregistering in finally removes the receiver even when posting throws.
			ContactIntentLauncher.getActivity(launcher).unregisterReceiver(this);
		}

	}

	// Deobfuscates a constant string with a rolling XOR key.
	private static String decode(char[] pChars)
	{
		// The key cycles through 91, 11, 48, 2, 93 by position modulo 5.
		for (int i = 0; i < pChars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 91;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 93;
					break;
			}
			pChars[i] = (char) (pChars[i] ^ key);
		}
		return new String(pChars).intern();
	}

	private static char[] toChars(String pString)
	{
		char[] chars = pString.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x5d;
		}
		return chars;
	}
}

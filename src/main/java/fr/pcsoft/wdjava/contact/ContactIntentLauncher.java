/*
 * Runs a contact action as a background task. doWork requests the permission the action needs,
 * starts the activity for the action's intent, then registers a ContactResultReceiver for the
 * action's broadcast. The receiver later posts either the contact id or an exception. markFinished
 * turns that outcome into one callback call with a success flag and a WDContact instance.
 * Subclasses add intent extras by overriding putExtras, which runs before the activity starts.
 */
package fr.pcsoft.wdjava.contact;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.ExceptionInstance;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;

public class ContactIntentLauncher
		extends BackgroundTask<Long>
{
	/**
	 * From their use: [0] is an intent extra name, [1] and [2] are permission names, [3] is a
	 * message key.
	 */
	private final static String[] lk = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

	private ContactAction action;
	private Uri      uri;
	/**
	 * Read by ContactResultReceiver through getActivity so it can unregister itself from the same
	 * activity.
	 */
	private Activity activity;

	public ContactIntentLauncher(Activity pActivity,
												ContactAction pAction,
												Uri pUri)
	{
		activity = pActivity;
		action = pAction;
		uri = pUri;
	}

	@Override
	protected void doWork()
	{
		// ContentUris.parseId returns -1 when the uri has no last path segment; an edit then fails
		// at once, before any permission request.
		if (action == ContactAction.EDIT && ContentUris.parseId(uri) < 0)
		{
			postException(new ContactException(Messages.normalizeKey(lk[3])));
		} else
		{
			try
			{
				if (action == ContactAction.EDIT || action == ContactAction.CREATE)
				{
					// EDIT and CREATE ask for permission lk[2], SELECT for lk[1]; any other action
					// asks for none.
					PermissionManager.requestPermissionsDefault(new String[]{lk[2]});
				} else if (action == ContactAction.SELECT)
				{
					PermissionManager.requestPermissionsDefault(new String[]{lk[1]});
				}
				final Intent fIntent = new Intent(action.getIntentAction(), uri);
				putExtras(fIntent);
				// The receiver keeps this launcher so it can post the result or exception back to
				// it.
				final ContactResultReceiver fReceiver = new ContactResultReceiver(this);
				activity.startActivityForResult(fIntent, action.getRequestCode());
				activity.registerReceiver(fReceiver, new IntentFilter(action.getAction()));
			}
			catch (PermissionException e)
			{
				// A refused permission is stored as a ContactException with code 101791 and the
				// permission message; the activity is not started and no receiver is registered.
				storeException(new ContactException(101791, e.getMessage()));
			}
		}
	}

	@Override
	protected void markFinished()
	{
		super.markFinished();

		// The callback runs only when the task was started and a callback is set.
		WDCallback cb = isStarted() ? getCallback() : null;
		if (cb != null)
		{
			boolean bOk = !hasException();
			WDInstance contact;
			if (bOk)
			{
				// On success the long result is the contact id from the receiver, and a WDContact
				// is built from it.
				contact = new WDInstance(new WDContact(getResult().longValue()));
			} else
			{
				// On failure the callback still gets an instance: an empty WDContact paired with
				// the stored exception.
				contact = new ExceptionInstance(new WDContact(), getException());
			}
			cb.execute(new WDObjet[]{new WDBooleen(bOk),
															 contact});
		}

	}


	protected void putExtras(Intent pIntent)
	{
		if (action == ContactAction.CREATE || action == ContactAction.SELECT || action == ContactAction.EDIT)
		{
			// Base extra for the three known actions; ContactDetailsIntentLauncher calls this
			// first and then adds its own.
			pIntent.putExtra(lk[0], true);
		}
	}

	static Activity getActivity(ContactIntentLauncher pLauncher)
	{
		// Gives the receiver access to the private activity field.
		return pLauncher.activity;
	}

	// Deobfuscates a constant string with a rolling XOR key.
	private static String decode(char[] pChars)
	{
		// The key cycles through 11, 66, 122, 32, 66 by position modulo 5.
		for (int i = 0; i < pChars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 11;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 66;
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
			chars[0] ^= 0x42;
		}
		return chars;
	}
}

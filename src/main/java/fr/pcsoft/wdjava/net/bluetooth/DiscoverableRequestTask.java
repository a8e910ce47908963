/*
 * Background task that asks for the device to become discoverable. doWork builds a request intent
 * carrying the duration, creates a StateChangeReceiver, stores it on the manager, registers it on
 * the current activity, and launches the request. The task's result does not come from doWork: the
 * receiver stores it through deliverResult and then finishes the task.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

class DiscoverableRequestTask extends BackgroundTask
{
	final BluetoothManager2 manager;
	final int nDuree;
	private static final String[] intentKeys;
	final Activity activiteEnCours;

	private static String xorDecode( char[] chars)
	{
		int length = chars.length,mod;
		char mask;
		for (int index = 0; length > index; index++)
		{			
		  mod = index % 5;
		  if (mod == 0)
		    mask = 34;
		  else if (mod == 1)
		    mask = 29;
		  else if (mod == 2)
		    mask = 16;
		  else if (mod == 3)
		    mask = 78;
		  else
		    mask = 125;
		  chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars( String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 125);
		return chars;
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	protected void doWork()
	{
		// The same action string serves as the request intent and as the receiver's filter.
		Intent requestIntent = new Intent(intentKeys[0]);
		requestIntent.putExtra(intentKeys[1], nDuree);
		// Replaces whatever receiver reference the manager held before.
		manager.stateReceiver = new StateChangeReceiver(this);
		// Registered before the request starts, so a broadcast that arrives right away can reach
		// the receiver.
		activiteEnCours.registerReceiver(manager.stateReceiver, new IntentFilter(intentKeys[0]));
		activiteEnCours.startActivityForResult(requestIntent, 4096);
	}

	static
	{
		intentKeys = new String[] {
				xorDecode(toXorChars("")),
				xorDecode(toXorChars(""))
		};
	}

	DiscoverableRequestTask(BluetoothManager2 manager, int seconds, Activity activity)
	{
		this.manager = manager;
		nDuree = seconds;
		activiteEnCours = activity;
	}

	// Permet au récepteur de transmettre le résultat à la tâche
	static void deliverResult(DiscoverableRequestTask task, Object result)
	{
		task.storeResult(result);
	}
}

/*
 * One-shot receiver for the NFC activity's result broadcast. A tag extra completes the task with
 * that tag; otherwise the error text becomes an NfcException.
 */
package fr.pcsoft.wdjava.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

/**
 * Reçoit le résultat de l'activité NFC (le tag lu ou écrit, sinon l'erreur) et termine la tâche qui l'attend.
 */
final class NfcEventReceiver extends BroadcastReceiver
{
	final BackgroundTask task;

	NfcEventReceiver(BackgroundTask task)
	{
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Unregistered on first delivery, so each task receives exactly one result.
		context.unregisterReceiver(this);
		TagNFC tag = intent.getParcelableExtra(TagReadTask2.EXTRA_TAG);
		if (tag != null)
		{
			task.postResult(tag);
		}
		else
		{
			task.postException(new NfcException(intent.getStringExtra(TagReadTask2.EXTRA_ERREUR)));
		}
	}
}

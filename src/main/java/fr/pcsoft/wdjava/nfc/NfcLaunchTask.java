/*
 * Background task that writes or sends a tag. doWork registers an NfcEventReceiver on the result
 * action, then starts WDNFCActivity with the tag and the send flag, and the receiver completes
 * this task.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

/**
 * Écriture (ou envoi) d'un tag : lance l'activité NFC avec le tag et attend son résultat.
 */
final class NfcLaunchTask extends BackgroundTask<Void>
{
	final Activity activity;
	final boolean envoi;
	final TagNFC tag;

	NfcLaunchTask(Activity activity, boolean envoi, TagNFC tag)
	{
		this.activity = activity;
		this.envoi = envoi;
		this.tag = tag;
	}

	@Override
	protected void doWork()
	{
		// Registered first, so a quick result broadcast is not lost.
		activity.registerReceiver(new NfcEventReceiver(this), new IntentFilter(TagScanTask.ACTION_RESULTAT));
		Intent intent = WDNFCActivity.creerIntent(activity);
		intent.putExtra(WDNFCActivity.EXTRA_TAG_A_ECRIRE, tag);
		intent.putExtra(WDNFCActivity.EXTRA_ENVOI, envoi);
		activity.startActivityForResult(intent, 4105);
	}
}

/*
 * Keeps foreground NFC dispatch on for a window. start registers the listener with the window and
 * enables dispatch at once if an activity exists; onResume and onPause then switch it on and off,
 * and each new intent carrying a tag starts a TagReadTask. That task reports back through
 * onTagRead, which calls the procedure with a WDNFCTag, or through onTagError, which goes to the
 * error manager.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;
import fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Lecture des tags NFC présentés pendant que la fenêtre est au premier plan (NFCLitTag avec procédure) : chaque tag lu
 * est passé à la procédure.
 */
final class NfcForegroundListener extends ActivityEventAdapter
{
	final WDFenetre fenetre;
	private WDCallback callback = null;
	private NfcAdapter adapter = null;

	NfcForegroundListener(WDFenetre fenetre)
	{
		this.fenetre = fenetre;
	}

	final void start(Marker2 procedure) throws NfcException
	{
		// Set before the listener is registered, since onResume and onPause use the adapter.
		adapter = WDNFCManager.getAdapter();
		callback = WDCallback.getCallbackFor(procedure, -1, true);
		fenetre.ajouterEcouteurActivite(this);
		Activity activity = fenetre.getActivite();
		if (activity != null)
		{
			enableDispatch(activity);
		}
	}

	private void enableDispatch(Activity activity)
	{
		// Single-top, so the tag reaches the running activity through onNewIntent instead of a new
		// instance.
		Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Mutable because the system adds the tag extra to this intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
		adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
	}

	@Override
	public void onResume(Activity activity)
	{
		enableDispatch(activity);
	}

	@Override
	public void onPause(Activity activity)
	{
		adapter.disableForegroundDispatch(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null)
		{
			new TagReadTask(this).execute(tag);
		}
	}

	final void onTagRead(TagNFC tag)
	{
		callback.execute(new WDNFCTag(tag));
	}

	final void onTagError(NfcException e)
	{
		WDErreurManager.handleException(e);
	}
}

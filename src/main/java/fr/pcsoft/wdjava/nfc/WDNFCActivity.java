/*
 * Shows a message and takes NFC tags in the foreground while resumed, and onNewIntent decides what
 * each detected tag is for. Without a tag to write, it starts a single read task. With one, it
 * writes it and finishes at once, returning either the tag or the error message. In send mode, the
 * adapter's NDEF push callback drives the exchange, and onTagSent ends the activity.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

/**
 * Activité qui attend la présentation d'un tag NFC : elle le lit (TagReadTask2), ou y écrit le tag qu'on lui donne,
 * ou l'envoie à l'appareil approché (envoi) ; elle se termine avec le tag en résultat, ou le message d'erreur.
 */
public class WDNFCActivity extends Activity
{
	// extras de lancement en écriture : le tag à écrire, l'envoi au lieu de l'écriture
	static final String EXTRA_TAG_A_ECRIRE = "fr.pcsoft.wdjava.nfc.TAG_A_ECRIRE";
	static final String EXTRA_ENVOI = "fr.pcsoft.wdjava.nfc.ENVOI";

	/**
	 * Non-null once a read has started; from then on further tags are ignored.
	 */
	TagReadTask2 readTask = null;
	private TagNFC tagAEcrire = null;
	private TextView message;
	private NfcAdapter adapter;

	static Intent creerIntent(Context context)
	{
		return new Intent(context, WDNFCActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		setContentView(message);
		adapter = NfcAdapter.getDefaultAdapter(this);
		tagAEcrire = getIntent().getParcelableExtra(EXTRA_TAG_A_ECRIRE);
		// Send mode needs both the tag and the send flag; without an adapter nothing is set up.
		if (tagAEcrire != null && getIntent().getBooleanExtra(EXTRA_ENVOI, false) && adapter != null)
		{
			adapter.setNdefPushMessageCallback(new NdefTagMessageCallback(this, tagAEcrire), this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			// Single-top keeps tags flowing to this instance through onNewIntent.
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (adapter != null)
		{
			adapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// A second tag arriving during a pending read is dropped.
		if (tag == null || readTask != null)
		{
			return;
		}
		if (tagAEcrire == null)
		{
			readTask = new TagReadTask2(this);
			readTask.execute(tag);
			return;
		}
		Intent resultat = new Intent();
		try
		{
			tagAEcrire.writeTo(tag);
			resultat.putExtra(TagReadTask2.EXTRA_TAG, tagAEcrire);
			setResult(RESULT_OK, resultat);
		}
		catch (NfcException e)
		{
			resultat.putExtra(TagReadTask2.EXTRA_ERREUR, e.getMessage());
			// A failed write ends with result code 2 and the message under the error extra.
			setResult(2, resultat);
		}
		finish();
	}

	final void showMessage(String texte)
	{
		message.setText(texte);
	}

	/**
	 * Le tag a été envoyé à l'appareil approché.
	 */
	final void onTagSent()
	{
		Intent resultat = new Intent();
		// The tag reported as sent is the one that was given to write.
		resultat.putExtra(TagReadTask2.EXTRA_TAG, tagAEcrire);
		setResult(RESULT_OK, resultat);
		finish();
	}
}

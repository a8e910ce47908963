/*
 * Runnable that tells its callback's NFC activity that the tag was sent.
 */
package fr.pcsoft.wdjava.nfc;

/**
 * Signale, sur le thread de l'interface, que le tag a été envoyé.
 */
final class NfcDelayedNotify implements Runnable
{
	final NdefTagMessageCallback callback;

	NfcDelayedNotify(NdefTagMessageCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		callback.activity.onTagSent();
	}
}

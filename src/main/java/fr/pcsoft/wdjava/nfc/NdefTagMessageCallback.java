/*
 * Supplies the NDEF message to push when Android asks for one, converting the held TagNFC. It also
 * schedules a NfcDelayedNotify for this callback on the activity's UI thread.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

final class NdefTagMessageCallback implements NfcAdapter.CreateNdefMessageCallback {

	final TagNFC tag;
	final WDNFCActivity activity;
	
	NdefTagMessageCallback(final WDNFCActivity aActivity,final TagNFC aNdefTag){
		activity = aActivity;
		tag = aNdefTag;
	}
	
	@Override
	public NdefMessage createNdefMessage(NfcEvent aEvent) {
		// Queued through runOnUiThread because this callback may run off the UI thread. The
		// message itself is still returned at once.
		activity.runOnUiThread(new NfcDelayedNotify(this));
		return tag.toNdefMessage();
	}

}

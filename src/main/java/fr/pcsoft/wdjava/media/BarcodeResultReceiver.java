/*
 * Receives the broadcast that carries a barcode scan result and passes it to the CameraAppLauncher
 * that registered it. On RESULT_OK it reads the format name, maps it to an id through
 * BarcodeHelper, and delivers a WDCodeBarres that holds the content. Any other result delivers a
 * CodeBarreException instead. In both cases it unregisters itself from the launcher's activity and
 * finishes the launcher, so each receiver handles one result.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

class BarcodeResultReceiver extends BroadcastReceiver {
	
	private static final String[] strings={
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))
	};

	final CameraAppLauncher launcher;
	
	BarcodeResultReceiver(CameraAppLauncher launcher) {
		super();
		this.launcher = launcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A missing result code defaults to RESULT_CANCELED, which takes the error branch.
			int resultCode=intent.getIntExtra(strings[2],Activity.RESULT_CANCELED);
			boolean ok=(resultCode==Activity.RESULT_OK);
			if(ok) {
				String name=intent.getStringExtra(strings[0]);
				// The format id comes from the name extra, not from a numeric value.
				int format=BarcodeHelper.idFromName(name);
				String _result=intent.getStringExtra(strings[3]);
				CameraAppLauncher.deliverResult(launcher, new WDCodeBarres(format, _result));
			} else {					
				CameraAppLauncher.deliverException(launcher, new CodeBarreException(Messages.getMessage(strings[1])));
			}		
		} finally {
			// On désinscrit le receiver
			launcher.activiteEnCours.unregisterReceiver(this);
			// This runs in finally, so the receiver is unregistered and the task finished even if
			// reading the extras throws.
			launcher.finish();
		}
	}

	// Déchiffrement des chaînes
	private static String decodeString(char[] pData) {
		// Same scheme as the other classes of the package, but with this class's own five masks.
		for (int i = 0; i < pData.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 83; break;
			case 1: mask = 59; break;
			case 2: mask = 114; break;
			case 3: mask = 27; break;
			default: mask = 49; break;
			}
			pData[i] ^= mask;
		}
		return new String(pData).intern();
	}

	private static char[] toChars(String pData) {
		char[] oData = pData.toCharArray();
		if (oData.length == 1) {
			oData[0] ^= 0x31;
		}
		return oData;
	}

}

/*
 * Handles the broadcast that carries the outcome of a resolution started by
 * GoogleLocationTracker.onConnectionFailed. A success reconnects the tracker's client, and any
 * other result reports the saved error code. The receiver then unregisters itself so it acts once.
 */
package fr.pcsoft.wdjava.geo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResolutionResultReceiver extends BroadcastReceiver {
	/**
	 * Decoded at class load with the same position-keyed XOR scheme the tracker uses, but with
	 * this class's own keys.
	 */
	private static final String RESOLUTION_KEY_RESULT	= decryptString(toKeyChars(""));
	final GoogleLocationTracker tracker;
	final int nErrorCode;
	final Activity activity;

	public void onReceive(Context context,Intent data) {
		try {
			this.tracker.resolutionPending = false;
			// A missing extra reads as 0, which differs from RESULT_OK (-1), so it takes the error
			// path.
			int result = data.getIntExtra(RESOLUTION_KEY_RESULT,0);
			if(result == Activity.RESULT_OK) {
				// Connects only when the client is neither connecting nor connected, which avoids
				// a second connect.
				if((!this.tracker.apiClient.isConnecting()) && (!this.tracker.apiClient.isConnected())) {
					this.tracker.apiClient.connect();
				}
			}
			else {
				this.tracker.reportPlayServicesError(this.nErrorCode);
			}
		}
		finally {
			// Runs in finally, so the receiver is removed even if reconnecting or reporting
			// throws.
			this.activity.unregisterReceiver(this);
		}
	}

	ResolutionResultReceiver(GoogleLocationTracker tracker,int nErrorCode,Activity activity) {
		super();
		this.tracker = tracker;
		this.nErrorCode = nErrorCode;
		this.activity = activity;
	}

	private static String decryptString(char[] chars) {
		int key = 0;
		for(int i = 0,n = chars.length;n > i;i++) {
			switch(i % 5) {
			case 0:
				key = 'R';
				break;
			case 1:
				key = '\f';
				break;
			case 2:
				key = 'M';
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] result = s.toCharArray();
		if(result.length == 1) {
			result[0] ^= 26;
		}
		return result;
	}
}

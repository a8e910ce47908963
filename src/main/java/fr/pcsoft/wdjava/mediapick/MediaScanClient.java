/*
 * Connects to the media scanner, scans one path once connected, then disconnects and clears its
 * fields. Calls run in order: constructor, scanPath, then the connected and completed callbacks;
 * since completion nulls the scanner, each instance handles a single scan.
 */
package fr.pcsoft.wdjava.mediapick;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements android.media.MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scanner;
	private String path;

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
		reset();
	}

	public MediaScanClient(Context context) {
		super();
		scanner = new MediaScannerConnection(context, this);
	}

	public final void reset() {
		scanner = null;
		path = null;
	}

	public final void scanPath(String path) {
		this.path = path;
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(path, null);
	}
}

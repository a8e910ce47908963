/*
 * Opens a PDF document on a background thread and reports the outcome to a DocumentLoadListener on
 * the UI thread. doInBackground passes only the first PdfContent to PdfLoader.openDocument. On
 * PdfException2 it stores the exception and yields null. onPostExecute then picks the callback
 * from the result and that stored error.
 */
package fr.pcsoft.wdjava.pdf;

import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class DocumentLoadTask extends AsyncTask<PdfContent, Void, PdfDocumentHandle> {
	private static final String message = DocumentLoadTask.decodeChars(DocumentLoadTask.toKeyChars(""));

	/**
	 * Set on the worker thread and read in onPostExecute; AsyncTask runs the two in that order.
	 */
	private PdfException2 error = null;
	private DocumentLoadListener listener;

	public DocumentLoadTask(DocumentLoadListener listener) {
		this.listener = listener;
	}

	@Override
	protected PdfDocumentHandle doInBackground(PdfContent... params) {
		try {
			return PdfLoader.openDocument(params[0]);
		} catch (PdfException2 e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(PdfDocumentHandle result) {
		// A null result with no stored error would reach onLoadError(null); the assertion reports
		// that case before the call.
		DebugAsserts.assertFalse(result == null && error == null, message);
		if (result != null && error == null) {
			listener.onLoadSuccess(result);
		} else {
			listener.onLoadError(error);
		}
	}

	// XOR-decodes the characters with a five-value repeating key
	private static String decodeChars(char[] chars) {
		int iCharCount = chars.length;
		for (int i = 0; iCharCount > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x2b;
					break;
				case 1:
					chars[i] ^= 0x44;
					break;
				case 2:
					chars[i] ^= 0x56;
					break;
				case 3:
					chars[i] ^= 0x14;
					break;
				default:
					chars[i] ^= 0x34;
					break;
			}
		}
		return (new String(chars)).intern();
	}

	private static char[] toKeyChars(String key) {
		char[] keyChars = key.toCharArray();
		if (keyChars.length == 1)
			keyChars[0] ^= 0x34;

		return keyChars;
	}
}

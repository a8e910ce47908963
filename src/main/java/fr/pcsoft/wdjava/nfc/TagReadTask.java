/*
 * Converts an Android Tag into a TagNFC on a background thread. It then reports either the result
 * or the NfcException to the listener on the UI thread.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.Tag;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

class TagReadTask extends AsyncTask<Tag,Void,TagNFC>{
	
	/**
	 * Written by doInBackground and read in onPostExecute; AsyncTask runs the second after the
	 * first completes.
	 */
	private NfcException error = null;
	final NfcForegroundListener listener;
	TagReadTask(final NfcForegroundListener aListener){
		listener = aListener;
	}

	@Override
	protected void onPostExecute(TagNFC aResult) {
		if(error != null){
			listener.onTagError(error);
		}else{
			listener.onTagRead(aResult);
		}
	}

	@Override
	protected TagNFC doInBackground(Tag... aTags) {
		TagNFC _oNfcTag = null;
		// Only the first tag is read. A null tag yields a null result with no error, so onTagRead
		// receives null.
		Tag _oTag = aTags[0];
		if(_oTag != null){
			try{
				_oNfcTag = TagNFC.fromTag(_oTag);
			}catch (NfcException _e) {
				error = _e;
			}
		}
		return _oNfcTag;
	}
}

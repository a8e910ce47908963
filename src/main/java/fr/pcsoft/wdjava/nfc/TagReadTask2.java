/*
 * Reads an NFC tag off the main thread and returns the outcome to the owning WDNFCActivity.
 * onPreExecute shows a progress message, doInBackground turns the Tag passed to execute into a
 * WDNFCManager.TagNFC, and onPostExecute puts either that object or an error text into an Intent.
 * It then sets the activity result and finishes the activity. The error field carries a parse
 * failure from the background step to the final step.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 * Tâche de lecture du contenu d'un tag NFC.
 */
class TagReadTask2 extends AsyncTask<Object, Void, WDNFCManager.TagNFC> {

	/**
	 * Decoded once at class load. Index 0 is the message key for the progress text, index 1 the
	 * extra key for the read tag, and index 2 the extra key for the error message.
	 */
	private static final String strings[] = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
    // clés des extras du résultat : le tag lu, le message d'erreur
    static final String EXTRA_TAG = strings[1];
    static final String EXTRA_ERREUR = strings[2];
    final WDNFCActivity		activity;
    private NfcException	error	= null;

    TagReadTask2(WDNFCActivity context) {
		activity = context;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showMessage(Messages.getText(strings[0], new String[0]));
        return;
    }

    @Override
    protected WDNFCManager.TagNFC doInBackground(Object... objects) {
        // The caller must pass the tag as the first argument of execute; any other type there
        // fails this cast.
        final Tag tag = (Tag) objects[0];
        if (tag != null) {
            try {
                return WDNFCManager.TagNFC.fromTag(tag);
            } catch (NfcException e) {
                error = e;
            }
        }
        // Null covers both a missing tag and a failed parse; onPostExecute tells them apart only
        // through the error field.
        return null;
    }

    @Override
    protected void onPostExecute(WDNFCManager.TagNFC tag) {
        final Intent intent = new Intent();
        // Code de résultat renvoyé en cas d'échec de la lecture.
        int resultCode = 2;
        if (tag != null) {
            intent.putExtra(strings[1], tag);
            resultCode = Activity.RESULT_OK;
        } else {
        	// The text is empty when the tag was null, because error is set only when fromTag
        	// throws.
        	intent.putExtra(strings[2], ((error != null) ? error.getMessage() : ""));
        }
        // The activity's reference to this task is cleared before the activity finishes.
        activity.readTask = null;
        activity.setResult(resultCode, intent);
        activity.finish();
        return;
    }

    /**
     * Convertit la chaîne en tableau de caractères à décoder.
     */
    private static char[] toXorChars(String chars){
        final char tabChars[] = chars.toCharArray();
        // A one-character input is XORed with 115 here and again with 65 at index 0 in xorDecode,
        // so its net mask is 115 ^ 65 = 50.
        if (tabChars.length == 1){
        	tabChars[0] ^= 115 ;	
        }
    	return tabChars;
    }
    

    /**
     * Décode un tableau de caractères masqué par XOR.
     */
    private static String xorDecode(final char[] xors){
    	final int len = xors.length;
        // Each character is XORed with a key picked by its position modulo 5; for example, index 7
        // gives 7 % 5 = 2, so it uses 74.
        for(int i=0; len>i; i++){
            switch (i % 5) {
                case 0 : xors[i] ^= 65; break;
                case 1 : xors[i] ^= 20; break;
                case 2 : xors[i] ^= 74; break;
                case 3 : xors[i] ^= 110; break;
				default:
					xors[i] ^= 115;
					break;
            }
        }
        return new String(xors).intern();
    }
}

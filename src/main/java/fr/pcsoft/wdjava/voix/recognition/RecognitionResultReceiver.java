/*
 * Turns the broadcast that carries a speech recognition outcome into the result of its
 * RecognitionTask. Matches are handed to VoiceRecognizer and stored joined, a cancel stores an
 * empty string, and a no-match or error code stores a CodeBarreException. Afterwards the receiver
 * unregisters itself and finishes the task.
 */
package fr.pcsoft.wdjava.voix.recognition;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.media.CodeBarreException;

import java.util.ArrayList;

class RecognitionResultReceiver extends BroadcastReceiver {
	/**
	 * By use, indexes 2 and 4 name intent extras, index 1 is the join separator, and indexes 0 and
	 * 3 are message keys.
	 */
	private final static String[] messages=new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	final RecognitionTask owner;

	RecognitionResultReceiver(RecognitionTask owner) {
		this.owner=owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A missing extra yields 0, which equals Activity.RESULT_CANCELED, so it is handled as
			// a cancel.
			int resultCode=intent.getIntExtra(messages[2],0);

			switch(resultCode) {
				case Activity.RESULT_OK: {
					// matches stays null for a null or empty list, and dispatchResults then calls
					// nothing.
					String[] matches=null;
					ArrayList<String> data=intent.getStringArrayListExtra(messages[4]);
					if(data!=null&&!data.isEmpty()) {
						matches=new String[data.size()];
						data.toArray(matches);
					}
					VoiceRecognizer.dispatchResults(matches);
					owner.deliverResult(StringUtils.join(matches,messages[1]));
					break;
				}
				case Activity.RESULT_CANCELED:			owner.deliverResult("");break;
				case RecognizerIntent.RESULT_NO_MATCH:	owner.deliverException(new CodeBarreException(Messages.getMessage(messages[3])));break;
				case RecognizerIntent.RESULT_CLIENT_ERROR:
				case RecognizerIntent.RESULT_SERVER_ERROR:
				case RecognizerIntent.RESULT_NETWORK_ERROR:
				// The four error codes share one message that is formatted with the numeric code,
				// and the exception also carries that code.
				case RecognizerIntent.RESULT_AUDIO_ERROR:owner.deliverException(new CodeBarreException(Messages.getMessage(messages[0],String.valueOf(resultCode)),resultCode));break;
			}
		} finally {
			// This runs for every code, including one that no case matches, so the task is
			// finished even when nothing was stored.
			owner.activity.unregisterReceiver(this);
			owner.finish();
		}
	}

	private static char[] toXorChars(String v) {
		char[] s=v.toCharArray();
		if(s.length==1) {
			s[0]^=68;
		}
		return s;
	}

	private static String xorDecode(char[] id) {
		char [] result=id;
		for(int ti=0,tl=result.length;tl>ti;ti++) {
			char val=result[ti];
			switch(ti%5) {
				case 0: val^=6;break;
				case 1: val^=97;break;
				case 2: val^=41;break;
				case 3: val^=96;break;
				default: val^=68;
			}
			result[ti]=val;
		}
		return new String(result).intern();
	}
}

/*
 * Runs one speech recognition request as a BackgroundTask. doWork fills the intent with extras,
 * starts the recognizer and registers a RecognitionResultReceiver, which later stores the outcome
 * through deliverResult or deliverException and finishes the task.
 */
package fr.pcsoft.wdjava.voix.recognition;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

final class RecognitionTask extends BackgroundTask {
	private final static String[] messages=new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	final Intent intent;
	final Activity activity;
	final String texte;

	RecognitionTask(Intent intent, String texte, Activity activity) {
		this.intent=intent;
		this.texte=texte;
		this.activity=activity;
	}

	@Override
	protected void doWork() {
		// Both extras go on the caller's intent before it is started; texte is the text passed in
		// by recognizeSpeech.
		intent.putExtra(messages[1],messages[3]);
		intent.putExtra(messages[0],texte);

		RecognitionResultReceiver r=new RecognitionResultReceiver(this);
		// Request code 4102 tags this start, and the receiver registered next is what unregisters
		// itself once the broadcast arrives.
		activity.startActivityForResult(intent,4102);
		activity.registerReceiver(r,new IntentFilter(messages[2]));
	}

	// Accès au résultat de la tâche depuis le récepteur
	void deliverResult(Object result) {
		storeResult(result);
	}

	/**
	 * The receiver calls this for no-match and error codes.
	 */
	void deliverException(Exception e) {
		storeException(e);
	}

	private static char[] toXorChars(String v) {
		char[] s=v.toCharArray();
		if(s.length==1) {
			s[0]^=38;
		}
		return s;
	}

	/**
	 * Each char is XORed with a key chosen by its index modulo 5, so index 7 gives 7 % 5 = 2 and
	 * key 72.
	 */
	private static String xorDecode(char[] id) {
		char [] result=id;
		for(int ti=0,tl=result.length;tl>ti;ti++) {
			char val=result[ti];
			switch(ti%5) {
				case 0: val^=59;break;
				case 1: val^=100;break;
				case 2: val^=72;break;
				case 3: val^=61;break;
				default: val^=38;
			}
			result[ti]=val;
		}
		return new String(result).intern();
	}
}

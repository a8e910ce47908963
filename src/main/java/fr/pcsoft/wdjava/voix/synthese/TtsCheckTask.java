/*
 * Checks text-to-speech availability as a BackgroundTask. doWork registers a
 * SynthesisStateReceiver for the reply broadcast and then starts the check activity, and the
 * receiver reports back through deliverResult. When no activity handles the intent, the task
 * stores a CodeBarreException with code 3 and finishes at once.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.media.CodeBarreException;

final class TtsCheckTask extends BackgroundTask {
	/**
	 * By use, index 0 is the check intent action, index 1 is the broadcast action and index 2 is
	 * the missing-engine message.
	 */
	private final static String[] messages=new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	final Activity activity;

	TtsCheckTask(Activity activity) {
		super();
		this.activity=activity;
	}

	@Override
	protected void doWork() {
		Intent intent=new Intent(messages[0]);
		SynthesisStateReceiver r=new SynthesisStateReceiver(this);
		// Registering first means the receiver is in place before the check activity can reply.
		activity.registerReceiver(r,new IntentFilter(messages[1]));
		try {
			activity.startActivityForResult(intent,4103);
		} catch(ActivityNotFoundException ex) {
			// With no activity started, no reply will come, so the task is finished here instead
			// of by the receiver.
			this.storeException(new CodeBarreException(Messages.getMessage(messages[2]),3));
			finish();
		}
	}

	// Accès au résultat de la tâche depuis le récepteur
	void deliverResult(Object result) {
		storeResult(result);
	}

	private static char[] toXorChars(String v) {
		char[] s=v.toCharArray();
		if(s.length==1) {
			s[0]^=69;
		}
		return s;
	}

	/**
	 * The key for a char depends on its index modulo 5, so index 8 gives 8 % 5 = 3 and key 27.
	 */
	private static String xorDecode(char[] id) {
		char [] result=id;
		for(int ti=0,tl=result.length;tl>ti;ti++) {
			char val=result[ti];
			switch(ti%5) {
				case 0: val^=108;break;
				case 1: val^=71;break;
				case 2: val^=89;break;
				case 3: val^=27;break;
				default: val^=69;
			}
			result[ti]=val;
		}
		return new String(result).intern();
	}
}

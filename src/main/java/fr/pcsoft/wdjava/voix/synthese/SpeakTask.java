/*
 * Queues one utterance on a TextToSpeech engine as a BackgroundTask and stores the engine's return
 * code as the task result.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

import java.util.HashMap;

final class SpeakTask extends BackgroundTask {
	final TextToSpeech tts;
	final String text;
	final HashMap params;
	final int utteranceId;

	SpeakTask(TextToSpeech tts,String text, HashMap params, int utteranceId) {
		super();
		this.tts=tts;
		this.text=text;
		this.params=params;
		this.utteranceId=utteranceId;
	}

	@Override
	protected void doWork() {
		// QUEUE_ADD appends the text after anything already queued instead of interrupting it.
		int r=tts.speak(text,TextToSpeech.QUEUE_ADD,params);
		// On failure the task finishes at once; on success it waits in TtsManager.callbacks under
		// its utterance id for completion.
		if(r!=TextToSpeech.SUCCESS) {
			finish();
		} else {
			TtsManager.callbacks.put(String.valueOf(utteranceId),this);
		}
		storeResult(r);
	}
}

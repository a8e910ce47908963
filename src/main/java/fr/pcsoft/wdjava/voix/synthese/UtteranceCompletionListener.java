/*
 * Ends, on the main thread, the speech task waiting for a finished utterance, found in
 * TtsManager.callbacks by its id.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Fin d'un énoncé : termine, sur le thread principal, la lecture qui attendait cet énoncé.
 */
class UtteranceCompletionListener implements TextToSpeech.OnUtteranceCompletedListener {

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// Removing the entry means a task runs once even if the same id completes twice, and ids
		// with no waiting task are ignored.
		BackgroundTask task = TtsManager.callbacks.remove(utteranceId);
		if (task != null) {
			// The task is posted to the main thread's handler instead of being run on the calling
			// thread.
			ThreadUtils.getMainHandler().post(new TaskRunnable(this, task));
		}
	}
}

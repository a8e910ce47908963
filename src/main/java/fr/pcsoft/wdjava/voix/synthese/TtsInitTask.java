package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

final class TtsInitTask extends BackgroundTask {

	@Override
	protected void doWork() {
		TtsManager.tts=new TextToSpeech(ActivityHelper.getContext(),new TtsInitListener(this));
	}

	// Accès à l'erreur de la tâche depuis l'écouteur d'initialisation
	void deliverException(Exception e) {
		storeException(e);
	}
}

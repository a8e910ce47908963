package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

// Listener d'initialisation de TextToSpeech qui notifie la fin de la tâche correspondante.
class TtsInitListener implements TextToSpeech.OnInitListener {

    final TtsInitTask owner;

    TtsInitListener(TtsInitTask m) {
        this.owner = m;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            owner.deliverException(new RuntimeException());
        }
        // on notifie la tâche
        owner.finish();
    }
}

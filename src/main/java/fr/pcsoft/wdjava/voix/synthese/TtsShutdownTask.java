/*
 * When the application finishes, shuts down the shared engine and clears TtsManager.tts, so the
 * next TtsManager call creates a new engine.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

final class TtsShutdownTask extends AppEventAdapter {
    TtsShutdownTask() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinished() {
        if (TtsManager.tts != null) {
            TtsManager.tts.shutdown();
            TtsManager.tts = null;
        }
    }
}

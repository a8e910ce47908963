/*
 * Application event listener that stops the AudioRecorder when the application finishes.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

/**
 * Arrête l'enregistrement en cours quand l'application se termine.
 */
final class LifecycleListener extends AppEventAdapter
{
	final AudioRecorder recorder;

	LifecycleListener(AudioRecorder recorder)
	{
		this.recorder = recorder;
	}

	@Override
	public void onFinished()
	{
		recorder.stopRecording();
	}
}

/*
 * Media recorder error callback that stops the AudioRecorder whatever the error codes are.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

/**
 * Arrête l'enregistrement quand l'enregistreur signale une erreur.
 */
final class ErrorListener implements MediaRecorder.OnErrorListener
{
	final AudioRecorder recorder;

	ErrorListener(AudioRecorder recorder)
	{
		this.recorder = recorder;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		recorder.stopRecording();
	}
}

/*
 * Media recorder info callback that stops the AudioRecorder when the recorder reports its limit
 * reached.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

/**
 * Arrête l'enregistrement quand sa durée ou sa taille maximale est atteinte.
 */
final class InfoListener implements MediaRecorder.OnInfoListener
{
	final AudioRecorder recorder;

	InfoListener(AudioRecorder recorder)
	{
		this.recorder = recorder;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra)
	{
		// Other info codes are ignored, and recording goes on.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
		{
			recorder.stopRecording();
		}
	}
}

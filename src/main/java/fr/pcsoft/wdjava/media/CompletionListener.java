/*
 * Finishes the PlayerStartTask of a synchronous play once the sound reaches its end.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;

/**
 * Termine la lecture synchrone d'un son quand il est fini.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener
{
	final PlayerStartTask task;

	CompletionListener(PlayerStartTask task)
	{
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		task.finish();
	}
}

/*
 * Lazily created single holder of at most one MediaPlayer. play always stops and releases the
 * previous player, prepares a new one from the file, and then starts it. A synchronous one-shot
 * play instead waits through a PlayerStartTask, which CompletionListener finishes. stop leaves the
 * field null, which isPlaying treats as not playing.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;

import fr.pcsoft.wdjava.file.FileUtils;

/**
 * Lecteur des sons (Son, MagnétoAction) : un son à la fois, joué une fois ou en boucle, en attendant sa fin ou non.
 */
public class MediaPlayerHolder
{
	private static MediaPlayerHolder instance = null;

	MediaPlayer mediaPlayer = null;

	private MediaPlayerHolder()
	{
	}

	public static MediaPlayerHolder getInstance()
	{
		if (instance == null)
		{
			instance = new MediaPlayerHolder();
		}
		return instance;
	}

	public static boolean hasInstance()
	{
		return instance != null;
	}

	/**
	 * Joue le son du fichier donné, à la place du son en cours.
	 *
	 * @param name fichier du son
	 * @param synchrone vrai pour attendre la fin du son
	 * @param boucle vrai pour jouer le son en boucle (jusqu'à l'arrêt)
	 */
	public final void play(String name, boolean synchrone, boolean boucle) throws CodeBarreException
	{
		// Releasing the old player first keeps only one sound alive at a time.
		stop();
		mediaPlayer = new MediaPlayer();
		try
		{
			mediaPlayer.setDataSource(FileUtils.getFile(name).getPath());
			mediaPlayer.setLooping(boucle);
			mediaPlayer.prepare();
		}
		catch (Exception e)
		{
			// A failed set-up also releases the new player, so mediaPlayer is null after the
			// exception.
			stop();
			throw new CodeBarreException(e.getMessage());
		}
		// A looping sound never completes, so a synchronous play that loops is simply started
		// without waiting.
		if (synchrone && !boucle)
		{
			try
			{
				new PlayerStartTask(this).execute2();
			}
			catch (Exception e)
			{
				throw new CodeBarreException(e.getMessage());
			}
		}
		else
		{
			mediaPlayer.start();
		}
	}

	public final boolean isPlaying()
	{
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public final void stop()
	{
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			// The player is released even when it was not playing, such as when it was prepared
			// but never started.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}

/*
 * SurfaceView that owns a single MediaPlayer for a WDChampMultimedia. ouvrir resets the player and
 * prepares it asynchronously with PreparedListener and PlayerErrorListener, and
 * terminerPreparation then swaps in ErrorReportListener. The surface callbacks attach and detach
 * the display. release frees the player once, after which those callbacks leave it alone.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.media.CodeBarreException;

/**
 * Vue de lecture d'un champ multimédia : un lecteur Android (son ou vidéo, affichée dans la vue).
 */
class MediaPlayerController extends SurfaceView implements SurfaceHolder.Callback
{
	final WDChampMultimedia owner;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private boolean preparing = false;
	private boolean released = false;

	MediaPlayerController(WDChampMultimedia owner, Context context)
	{
		super(context);
		this.owner = owner;
		getHolder().addCallback(this);
	}

	MediaPlayer getMediaPlayer()
	{
		return mediaPlayer;
	}

	/**
	 * Ouvre un média : il est préparé en tâche de fond, puis joué si la lecture est automatique.
	 */
	void ouvrir(String chemin, boolean lectureAuto) throws IOException
	{
		// reset brings the player back to idle, so setDataSource is allowed even after an earlier
		// media.
		mediaPlayer.reset();
		mediaPlayer.setOnPreparedListener(new PreparedListener(owner, lectureAuto));
		mediaPlayer.setOnErrorListener(new PlayerErrorListener(owner));
		mediaPlayer.setDataSource(chemin);
		// The flag is set before prepareAsync so it is true for the whole preparation;
		// terminerPreparation clears it.
		preparing = true;
		mediaPlayer.prepareAsync();
	}

	/**
	 * Fin de la préparation (réussie ou non) : les erreurs de lecture sont désormais signalées.
	 */
	void terminerPreparation()
	{
		preparing = false;
		mediaPlayer.setOnErrorListener(new ErrorReportListener(this));
	}

	boolean isPreparing()
	{
		return preparing;
	}

	boolean isReleased()
	{
		return released;
	}

	void notifyError(CodeBarreException erreur)
	{
		WDErreurManager.handleException(erreur);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The released check keeps the callback from calling a released MediaPlayer.
		if (!released) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int largeur, int hauteur)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (!released) {
			// The display is detached when the surface goes away, so the player no longer draws
			// into a destroyed surface.
			mediaPlayer.setDisplay(null);
		}
	}

	void release()
	{
		// Repeated calls do nothing after the first one.
		if (!released) {
			released = true;
			mediaPlayer.release();
		}
	}
}

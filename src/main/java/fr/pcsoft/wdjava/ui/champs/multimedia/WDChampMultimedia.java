/*
 * Stores the media path as its value and passes it to a MediaPlayerController that fills its
 * container. The controller prepares the media asynchronously and reports back through
 * onMediaPrepared. Assigning a value never starts playback, because ouvrir is called with
 * automatic play off. valeurInitiale is kept apart from the current path, so later assignments
 * leave it unchanged.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

/**
 * Champ multimédia : sa valeur est le chemin d'un son ou d'une vidéo, ouvert dans sa vue de lecture dès qu'il lui est
 * affecté. Un clic sur le champ exécute son traitement de clic multimédia (code 1128).
 */
public class WDChampMultimedia extends BaseChamp
{
	final ViewGroup conteneurVue;
	final MediaPlayerController vueLecture;
	private String chemin = "";
	private String valeurInitiale = "";

	public WDChampMultimedia()
	{
		// The field is not attached to a table column.
		this(null);
	}

	public WDChampMultimedia(TableColumn2 colonne)
	{
		super(colonne);
		conteneurVue = (ViewGroup) getCompConteneur();
		vueLecture = new MediaPlayerController(this, ActivityHelper.getContext());
		vueLecture.setOnClickListener(new ClickListener(this));
		conteneurVue.addView(vueLecture, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCompPrincipal()
	{
		return vueLecture;
	}

	/**
	 * Le média est prêt : il est joué si la lecture est automatique.
	 */
	void onMediaPrepared(MediaPlayer lecteur, boolean auto)
	{
		// Called once preparation ends; with auto false, the prepared media waits until something
		// starts it.
		if (auto) {
			lecteur.start();
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(chemin);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// valeur must not be null, since getString is called on it directly.
		chemin = valeur.getString();
		// An empty path resets the player to idle instead of opening anything, and the empty path
		// is still stored as the value.
		if (StringUtils.isEmpty(chemin)) {
			vueLecture.getMediaPlayer().reset();
			return;
		}
		try {
			vueLecture.ouvrir(chemin, false);
		}
		catch (IOException e) {
			// When the path cannot be opened, the error goes to WDErreurManager and chemin still
			// holds the new path.
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		setValeur(new WDChaine(valeur));
	}

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		valeurInitiale = valeur.getString();
		setValeur(valeur);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(valeurInitiale);
	}

	@Override
	public void release()
	{
		// The base release runs first, then the player is freed.
		super.release();
		vueLecture.release();
	}
}

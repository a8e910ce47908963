package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;

/**
 * Callback de gestion d'erreurs du lecteur du {@link WDChampMultimedia}
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {

	final WDChampMultimedia owner;

	/**
	 * @param wdChampMultimedia
	 */
	PlayerErrorListener(final WDChampMultimedia wdChampMultimedia) {
		owner = wdChampMultimedia;
	}

	/**
	 * Appel en cas d'erreur.
	 */
	@Override
	public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
		if (owner.isReleased()) {
			return true;
		}
		owner.vueLecture.terminerPreparation();
		return true;
	}

}

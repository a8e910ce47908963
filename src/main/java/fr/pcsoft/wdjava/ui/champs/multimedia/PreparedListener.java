package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;

/**
 * Callback déclenché une fois que la source du média est prête.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {

	final WDChampMultimedia	owner;
	final boolean			bLectureAuto;

	/**
	 * @param value
	 * @param bAuto
	 */
	PreparedListener(final WDChampMultimedia value, final boolean bAuto) {
		owner = value;
		bLectureAuto = bAuto;
	}

	/**
	 * Appelé lors de la préparation des données du média.
	 */
	@Override
	public void onPrepared(final MediaPlayer mp) {
		if (owner.isReleased()) {
			return;
		}
		owner.vueLecture.terminerPreparation();
		owner.onMediaPrepared(mp, bLectureAuto);
	}

}

package fr.pcsoft.wdjava.ui.champs.multimedia;

import fr.pcsoft.wdjava.ui.champs.fenetre.AvancementCreator;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Recrée la vue de lecture en reprenant la lecture à la position courante si elle était en cours.
 */
class PlaybackRestoreListener implements AvancementCreator {

	final WDChampMultimedia	owner;

	/**
	 * @param wdChampMultimedia
	 */
	PlaybackRestoreListener(final WDChampMultimedia wdChampMultimedia) {
		owner = wdChampMultimedia;
	}

	/**
	 * Retire puis rajoute la vue de lecture dans son conteneur.
	 */
	@Override
	public void onRecreate(final WDFenetre context) {
		final int curPosition;
		if (owner.vueLecture.getMediaPlayer().isPlaying()) {
			curPosition = owner.vueLecture.getMediaPlayer().getCurrentPosition();
		}
		else {
			curPosition = -1;
		}
		owner.conteneurVue.removeView(owner.vueLecture);
		owner.conteneurVue.addView(owner.vueLecture);
		if (curPosition >= 0) {
			owner.vueLecture.getMediaPlayer().seekTo(curPosition);
			owner.vueLecture.getMediaPlayer().start();
		}
	}

}

package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.view.View;

/**
 * Gestion du clic sur la vue de lecture.
 *
 */
class ClickListener implements View.OnClickListener {

	final WDChampMultimedia owner;

	/**
	 * @param wdChampMultimedia
	 */
	ClickListener(final WDChampMultimedia wdChampMultimedia) {
		owner = wdChampMultimedia;
	}

	@Override
	public void onClick(final View v) {
		owner.appelPCode(1128);
	}

}

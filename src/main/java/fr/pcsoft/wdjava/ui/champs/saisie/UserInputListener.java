package fr.pcsoft.wdjava.ui.champs.saisie;

import android.text.TextWatcher;

public interface UserInputListener extends TextWatcher {

	/**
	 * Evenement indiquant que des mises &agrave; jours le texte a &eacute;t&eacute; fait par l'utilisateur
	 *
	 * @param text
	 *            le texte saisi
	 * @param validation
	 *            si l'&eacute;v&eacute;nement est d&ucirc; &agrave; une action sur une validation
	 */
	void onUserInputEnd(String text, boolean validation);
}

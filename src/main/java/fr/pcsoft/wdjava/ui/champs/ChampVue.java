package fr.pcsoft.wdjava.ui.champs;

import android.view.MotionEvent;

/**
 * Champ affiché par une vue Android qui reçoit les gestes de l'utilisateur.
 */
public interface ChampVue
{
	/**
	 * Dernier événement tactile reçu par le champ (null si aucun).
	 */
	MotionEvent getLastMotionEvent();

	/**
	 * Ouvre le menu contextuel du champ.
	 */
	void showContextMenu();
}

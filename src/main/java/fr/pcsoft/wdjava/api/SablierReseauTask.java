/*
 * Runnable that sets the indeterminate progress indicator of the current activity to the flag
 * given at construction.
 */
package fr.pcsoft.wdjava.api;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Affiche ou masque, sur le thread principal, l'indicateur d'activité réseau (progression indéterminée) de l'activité
 * courante.
 */
final class SablierReseauTask implements Runnable {

	private final boolean afficher;

	SablierReseauTask(boolean pAfficher) {
		afficher = pAfficher;
	}

	@Override
	public void run() {
		final Activity activite = ActivityHelper.getCurrentActivity();
		// With no current activity the task does nothing.
		if (activite != null) {
			activite.setProgressBarIndeterminateVisibility(afficher);
		}
	}
}

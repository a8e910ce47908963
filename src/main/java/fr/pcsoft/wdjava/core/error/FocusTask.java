/*
 * Runnable that gives focus back to a component unless it was released, and in every case then
 * calls clearWindow on the focus error.
 */
package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Redonne le focus, depuis le thread principal, à l'objet qui a provoqué une erreur de focus.
 */
final class FocusTask implements Runnable {
	private final FocusError erreur;
	private final UIComponent objet;

	FocusTask(final FocusError pErreur, final UIComponent pObjet) {
		erreur = pErreur;
		objet = pObjet;
	}

	@Override
	public void run() {
		if (!objet.isReleased()) {
			objet.prendreFocus();
		}
		erreur.clearWindow();
	}
}

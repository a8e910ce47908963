/*
 * ViewProvider that holds the HTML editor field behind a toolbar request.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.View;

/**
 * Demande d'affichage de la barre d'édition d'un champ d'édition HTML. Aucune classe du programme ne construit la vue
 * de cette barre (ses paramètres, WDChampEditeurHTML.toolbarParam, sont décrits par des noms cachés) : il n'y a pas de
 * vue à montrer et EditorWebView.showPopup n'affiche rien.
 */
final class PopupRequest implements ViewProvider
{
	final WDChampEditeurHTML champ;

	PopupRequest(WDChampEditeurHTML champ)
	{
		this.champ = champ;
	}

	@Override
	public View getView()
	{
		// Always null, so a caller gets no view from this request.
		return null;
	}
}

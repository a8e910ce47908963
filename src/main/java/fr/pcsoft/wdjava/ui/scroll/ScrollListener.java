/*
 * Receives the new and old scroll positions, and whether the user was touching the view.
 */
package fr.pcsoft.wdjava.ui.scroll;

/**
 * Ecouteur du défilement d'une vue défilante (position verticale ou horizontale selon la vue).
 */
public interface ScrollListener
{
	void onScrollChanged(ScrollableView vue, int nouvellePosition, int anciennePosition, boolean parUtilisateur);
}

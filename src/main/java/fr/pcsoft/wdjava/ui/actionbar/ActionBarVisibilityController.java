/*
 * Single-method contract through which a ScrollGestureDetector is handed to the implementing
 * champ.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import fr.pcsoft.wdjava.ui.gesture.ScrollGestureDetector;

/**
 * Champ dont le défilement masque la barre d'action de sa fenêtre (masquage automatique de la barre d'action).
 */
public interface ActionBarVisibilityController
{
	void setHideActionBarOnScrollGestureDetector(ScrollGestureDetector detecteur);
}

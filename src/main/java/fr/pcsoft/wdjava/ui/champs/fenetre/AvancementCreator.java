/*
 * Callback receiving the window whose activity has just been recreated.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Ecouteur de la recréation de l'activité d'une fenêtre (changement d'orientation...).
 */
public interface AvancementCreator
{
	void onRecreate(WDFenetre fenetre);
}

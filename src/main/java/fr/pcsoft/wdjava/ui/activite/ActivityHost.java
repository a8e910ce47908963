/*
 * Pairs a window with the Android activity that displays it, through two getters.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Hôte d'une fenêtre : l'activité qui l'affiche.
 */
public interface ActivityHost
{
	Activity getActivity();

	WDFenetre getFenetre();
}

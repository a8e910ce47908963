/*
 * Holds how a window is opened and the parameters passed to its global declaration, with the
 * parameter array never null.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Paramètres d'ouverture d'une fenêtre : le mode et les paramètres passés à sa déclaration globale.
 */
public class WindowOpenParams
{
	private final TypeOuverture mode;
	private final WDObjet[] parametres;

	public WindowOpenParams(TypeOuverture mode, WDObjet[] parametres)
	{
		this.mode = mode;
		// A null array becomes an empty array, so callers can read the length without a null
		// check.
		this.parametres = parametres != null ? parametres : new WDObjet[0];
	}

	public final TypeOuverture getMode()
	{
		return mode;
	}

	public final WDObjet[] getParametres()
	{
		return parametres;
	}
}

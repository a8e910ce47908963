/*
 * Procedure collection that borrows its project for both its ensemble and its HF context, and
 * reports mode 1 to say so.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;

/**
 * Collection de procédures d'un projet : ses procédures sont des méthodes de la classe générée, retrouvées par
 * réflexion (WDCallback) ; elle partage l'ensemble et le contexte HF de son projet.
 */
public abstract class WDCollProc implements WDComponent
{
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return getProjet();
	}

	@Override
	public int getModeContexteHF()
	{
		return 1;
	}

	@Override
	public HFDatabaseApi getHFContext()
	{
		WDProjet projet = getProjet();
		// A collection with no project has no HF context and gets null.
		return projet != null ? projet.getHFContext() : null;
	}
}

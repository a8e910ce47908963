/*
 * Contract shared by project elements: a name, an owning project, an ensemble and an HF context,
 * where getModeContexteHF tells whether getHFContext gives the project's context or the element's
 * own.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;

/**
 * Elément d'un projet (projet, fenêtre, classe, collection de procédures...) : il connaît son projet, son ensemble et
 * son contexte HF.
 */
public interface WDComponent
{
	String getName();

	WDProjet getProjet();

	/**
	 * @return l'ensemble (projet ou composant) auquel appartient l'élément.
	 */
	IWDEnsembleElement getEnsemble();

	/**
	 * @return 1 si l'élément utilise le contexte HF de son projet, une autre valeur s'il a le sien.
	 */
	int getModeContexteHF();

	HFDatabaseApi getHFContext();
}

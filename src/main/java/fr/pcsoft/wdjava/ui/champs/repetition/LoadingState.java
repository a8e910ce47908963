/*
 * Tracks the loading of extra rows; only LOADING counts as a load in progress, and DISABLED means
 * nothing remains to load.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

/**
 * Chargement des lignes suivantes d'une zone répétée (traitement "chargement de données supplémentaires") : au repos,
 * en cours, ou désactivé (plus rien à charger).
 */
public enum LoadingState
{
	IDLE,
	LOADING,
	DISABLED;

	public final boolean isLoadingState()
	{
		return this == LOADING;
	}
}

package fr.pcsoft.wdjava.core.types.database;

/**
 * Ce qui désigne une source de données (requête, vue...).
 */
public interface SourceDonneesProvider
{
	/**
	 * @param obligatoire vrai si la source doit exister
	 * @return la source de données désignée
	 */
	SourceDonneesProvider getSourceDonnees(boolean obligatoire);
}

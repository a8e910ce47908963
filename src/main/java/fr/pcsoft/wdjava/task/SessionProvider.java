package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;

/**
 * Interface implémentée par les classes capables de fournir une session
 * {@linkplain fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi HFDatabaseApi} à la demande.
 */
public interface SessionProvider
{
    /**
	 * Retourne la {@linkplain fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi HFDatabaseApi} associée à cet objet.
	 * <br>
	 * <br>
     * @return une instance de {@linkplain fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi HFDatabaseApi}.
     */
    HFDatabaseApi getSession();
}

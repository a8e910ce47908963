package fr.pcsoft.wdjava.database.hf.connection;

import fr.pcsoft.wdjava.database.hf.sql.SQLConnection;

/**
 * Connexion SQL gérée par le gestionnaire des connexions SQL.
 */
public interface IConnection extends SQLConnection
{
}

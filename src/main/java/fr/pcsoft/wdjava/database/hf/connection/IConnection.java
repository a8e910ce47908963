package fr.pcsoft.wdjava.database.hf.connection;

import fr.pcsoft.wdjava.database.hf.remote.RemoteConnection;

/**
 * Connexion SQL gérée par le gestionnaire des connexions SQL.
 */
public interface IConnection extends RemoteConnection
{
}

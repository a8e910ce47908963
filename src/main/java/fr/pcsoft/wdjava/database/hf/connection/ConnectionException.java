/*
 * Query error raised by an SQL connection, with or without an error code, both passed straight to
 * QueryException.
 */
package fr.pcsoft.wdjava.database.hf.connection;

import fr.pcsoft.wdjava.database.hf.remote.QueryException;

/**
 * Erreur de dialogue avec le serveur d'une connexion SQL.
 */
public class ConnectionException extends QueryException
{
	public ConnectionException(String message)
	{
		super(message);
	}

	public ConnectionException(String message, int errorCode)
	{
		super(message, errorCode);
	}
}

/*
 * Unchecked exception for a failed SQL request on a remote connection, carrying a message and an
 * integer error code.
 */
package fr.pcsoft.wdjava.database.hf.remote;

/**
 * Erreur d'une requête SQL sur une connexion distante (message et code d'erreur).
 */
public class QueryException extends RuntimeException
{
	private final int errorCode;

	public QueryException(String message)
	{
		// The error code is 0 when none is given.
		this(message, 0);
	}

	public QueryException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public final int getErrorCode()
	{
		return errorCode;
	}
}

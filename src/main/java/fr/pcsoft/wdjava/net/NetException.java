/*
 * Framework exception for network errors, carrying a WL error code that is 0 unless given.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur d'une opération réseau (adresse invalide, connexion impossible, certificat refusé...), avec son code
 * d'erreur WL lorsqu'elle en a un.
 */
public class NetException extends FrameworkException
{
	private final int code;

	public NetException(String message)
	{
		this(message, null);
	}

	public NetException(String message, String detail)
	{
		super(message, detail);
		// The message-only constructors have no error code, so getCode returns 0.
		code = 0;
	}

	public NetException(int code, String message)
	{
		// This constructor takes no detail text, only the message and the code.
		super(message);
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}
}

/*
 * Package-private error type for OAuth 2 failures; it only passes its message to the framework
 * exception.
 */
package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Échec d'une authentification OAuth 2 (paramètres manquants, refus du serveur, réponse illisible...).
 */
class AuthException extends FrameworkException
{
	AuthException(String message)
	{
		super(message);
	}
}

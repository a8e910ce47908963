/*
 * Carries the authorization code out of the authorization flow, through the exception path rather
 * than as a token, when only that code is wanted.
 */
package fr.pcsoft.wdjava.net.oauth2;

/**
 * Fin de l'autorisation quand seul le code d'autorisation est demandé : elle porte ce code.
 */
class AuthErrorException extends AuthException
{
	private final String authorizationCode;

	AuthErrorException(String authorizationCode)
	{
		super("");
		this.authorizationCode = authorizationCode;
	}

	final String getAuthorizationCode()
	{
		return authorizationCode;
	}
}

/*
 * Builds the value of an HTTP Basic Authorization header from a user name and password.
 */
package fr.pcsoft.wdjava.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Valeur des en-têtes d'authentification HTTP.
 */
public final class AuthorizationHelper
{
	private AuthorizationHelper()
	{
	}

	/**
	 * @return la valeur d'une authentification "Basic" (utilisateur:mot de passe en base 64)
	 */
	public static String getAuthorizationValue(String userName, String password)
	{
		// A null user or password counts as empty, so two nulls encode just ":".
		String credentials = (userName != null ? userName : "") + ':' + (password != null ? password : "");
		// UTF-8 bytes are encoded without line breaks, since a wrapped value would break the
		// header.
		return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}

/*
 * Wraps an HTTP request held natively that may also carry an OAuth access token; before the
 * request is sent, prepare turns that token into an Authorization header on the native request.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.net.oauth2.WDAuthToken;

/**
 * Type httpRequête : une requête HTTP tenue par la partie native (adresse, méthode, en-têtes, contenu...), avec le
 * jeton d'authentification OAuth qui l'accompagne.
 */
@NamedAnnotation(name = "httpRequête")
public class WDHTTPRequete extends JniContainer
{
	/**
	 * Null means no authentication: prepare then adds no header and hasAuthToken reports false.
	 */
	private WDAuthToken authToken = null;

	public WDHTTPRequete()
	{
	}

	public WDHTTPRequete(long identifiant)
	{
		super(identifiant);
	}

	/**
	 * Requête construite à partir de la valeur rendue par un appel natif (son identifiant).
	 */
	public WDHTTPRequete(WDObjet valeur)
	{
		// A null value gives identifier 0 instead of a NullPointerException.
		super(valeur != null ? valeur.getLong() : 0L);
	}

	@Override
	protected int getJniCategory()
	{
		return 10;
	}

	/**
	 * Prépare la requête avant son envoi : l'en-tête d'autorisation porte le jeton d'authentification.
	 */
	final void prepare() throws WDJNIException
	{
		// The header value comes from WDAuthToken.getAuthorizationValue, e.g. "Bearer abc" for an
		// access token "abc" whose type is unset.
		if (authToken != null)
			HttpManager.setRequestHeader(this, "Authorization", authToken.getAuthorizationValue(), "");
	}

	final boolean hasAuthToken()
	{
		return authToken != null;
	}

	final WDAuthToken getAuthToken()
	{
		return authToken;
	}
}

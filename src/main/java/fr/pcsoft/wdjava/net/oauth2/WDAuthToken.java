/*
 * Wraps an OAuth2Token for user code and derives from it the refresh check and the Authorization
 * header value. The wrapped token can be replaced or be null.
 */
package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuth2Token;

/**
 * Type AuthToken : le jeton d'accès OAuth 2 obtenu, qu'une requête HTTP envoie pour s'authentifier.
 */
@NamedAnnotation(name = "AuthToken")
public class WDAuthToken extends PooBase
{
	private OAuth2Token token;

	public WDAuthToken(OAuth2Token token)
	{
		this.token = token;
	}

	public final OAuth2Token getOAuth2Token()
	{
		return token;
	}

	public final void setOAuth2Token(OAuth2Token token)
	{
		this.token = token;
	}

	/**
	 * @return vrai si le jeton peut être renouvelé (il a un jeton de rafraîchissement)
	 */
	public final boolean isRefreshable()
	{
		// False for a null token and for an empty refresh token.
		return token != null && !StringUtils.isEmpty(token.getRefreshToken());
	}

	/**
	 * @return la valeur de l'en-tête d'autorisation : type du jeton ("Bearer" par défaut) et jeton d'accès
	 */
	public final String getAuthorizationValue()
	{
		String type = token != null ? token.getTokenType() : null;
		// Example: token type "MAC" with access token "xyz" gives "MAC xyz". A null token gives
		// "Bearer " with nothing after the space.
		return (StringUtils.isEmpty(type) ? "Bearer" : type) + ' ' + (token != null ? token.getAccessToken() : "");
	}
}

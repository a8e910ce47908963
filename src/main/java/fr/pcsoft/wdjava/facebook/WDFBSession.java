/*
 * WLangage fbSession object holding the app id, the app secret, an FBPermissions set (email,
 * requested permissions, user id) and the access token received by login. Properties map through
 * PropertyOrdinalMap to cases 1 to 4. The permission property is read and assigned through an
 * FBPermissionCollection view built on this session. The session counts as opened only while its
 * token exists, has not expired and covers the permissions.
 */
package fr.pcsoft.wdjava.facebook;

import com.facebook.AccessToken;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Type fbSession : une session Facebook, par l'identifiant et le secret de l'application, l'adresse email de
 * l'utilisateur et les droits demandés (..Permission, une collection de chaînes).
 */
public class WDFBSession extends PooBase
{
	public static final ObjetSupplier<WDFBSession> CREATOR = new FBSessionFactory();

	private static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_APPID, EWDPropriete.PROP_APPSECRET,
		EWDPropriete.PROP_EMAIL, EWDPropriete.PROP_PERMISSION};

	String appId = "";
	String appSecret = "";
	FBPermissions permissions = new FBPermissions();
	private AccessToken accessToken = null;

	@Override
	public String getNomType()
	{
		return "fbSession";
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	final void setAccessToken(AccessToken token)
	{
		// Also copies the token's user id into the permissions; a null token keeps the previous
		// user id.
		accessToken = token;
		if (token != null)
		{
			permissions.userId = token.getUserId();
		}
	}

	public final boolean isOpened()
	{
		return accessToken != null && !accessToken.isExpired() && permissions.tokenHasPermissions(accessToken);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (PropertyOrdinalMap.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(appId);
			case 2:
				return new WDChaine(appSecret);
			case 3:
				return new WDChaine(permissions.email != null ? permissions.email : "");
			case 4:
				return new FBPermissionCollection(this);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (PropertyOrdinalMap.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				appId = valeur.getString();
				break;
			case 2:
				appSecret = valeur.getString();
				break;
			case 3:
				permissions.email = valeur.getString();
				break;
			case 4:
				new FBPermissionCollection(this).setValeur(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDFBSession session = valeur.checkType(WDFBSession.class);
		if (session != null)
		{
			appId = session.appId;
			appSecret = session.appSecret;
			// Builds a new FBPermissions from the other session's set, so the two sessions no
			// longer share one set object; the token reference itself is shared.
			permissions = new FBPermissions(session.permissions);
			accessToken = session.accessToken;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public void razVariable()
	{
		appId = "";
		appSecret = "";
		// Resets the permission set in place rather than replacing it.
		permissions.reset();
		accessToken = null;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}

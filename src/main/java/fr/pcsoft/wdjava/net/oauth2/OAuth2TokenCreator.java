/*
 * Parcelable creator that rebuilds an OAuth2Token from a parcel, so the token can come back from
 * the authorization activity.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuth2Token;

/**
 * Relecture du jeton rendu par l'écran d'autorisation.
 */
final class OAuth2TokenCreator implements Parcelable.Creator<OAuth2Token>
{
	@Override
	public OAuth2Token createFromParcel(Parcel in)
	{
		return new OAuth2Token(in);
	}

	@Override
	public OAuth2Token[] newArray(int size)
	{
		return new OAuth2Token[size];
	}
}

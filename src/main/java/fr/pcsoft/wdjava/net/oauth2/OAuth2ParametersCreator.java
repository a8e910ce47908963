/*
 * Parcelable creator that rebuilds OAuth2Parameters from a parcel through its parcel constructor,
 * so the parameters can travel in the intent to the authorization activity.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuth2Parameters;

/**
 * Relecture des paramètres d'authentification transmis à l'écran d'autorisation.
 */
final class OAuth2ParametersCreator implements Parcelable.Creator<OAuth2Parameters>
{
	@Override
	public OAuth2Parameters createFromParcel(Parcel in)
	{
		return new OAuth2Parameters(in);
	}

	@Override
	public OAuth2Parameters[] newArray(int size)
	{
		return new OAuth2Parameters[size];
	}
}

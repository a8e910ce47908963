/*
 * Reports whether the device currently has a usable network connection. It asks the Android
 * connectivity service, obtained through the application manager, for its active network.
 */
package fr.pcsoft.wdjava.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Etat du réseau de l'appareil.
 */
public final class NetworkUtils
{
	private NetworkUtils()
	{
	}

	/**
	 * @return vrai si l'appareil a une connexion réseau active.
	 */
	public static boolean isConnected()
	{
		ConnectivityManager connectivite = (ConnectivityManager) ApplicationManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and the absence of an active network both end in false
		// rather than an exception.
		NetworkInfo reseau = connectivite != null ? connectivite.getActiveNetworkInfo() : null;
		return reseau != null && reseau.isConnected();
	}
}

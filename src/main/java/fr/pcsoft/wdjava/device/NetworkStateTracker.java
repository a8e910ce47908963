/*
 * Reports the network connection in two separate ways. isConnected asks the system
 * ConnectivityManager each time whether there is an active connected network. The static state
 * field only holds what notifyStateChange last stored, starting at STATE_DISCONNECTED, and the two
 * never consult each other.
 */
package fr.pcsoft.wdjava.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * État de la connexion au réseau, tenu à jour par NetworkChangeReceiver.
 */
final class NetworkStateTracker
{
	static final int STATE_DISCONNECTED = 0;
	static final int STATE_CONNECTED = 1;

	private static int state = STATE_DISCONNECTED;

	static boolean isConnected(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, the result is false rather than an
		// exception.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	static void notifyStateChange(int newState)
	{
		state = newState;
	}

	static int getState()
	{
		return state;
	}
}

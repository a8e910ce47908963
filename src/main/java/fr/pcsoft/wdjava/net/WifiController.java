/*
 * Implements the WiFi* functions on top of Android's WifiManager, which getManager fetches anew on
 * every call and turns into a NetException when the service is missing. toEtat maps Android states
 * to the WL constants, both for direct queries and inside the broadcast receiver that fillState
 * registers. The only shared state is that receiver, kept in a static field so a later fillState
 * call can unregister it before registering another. Saved networks are looked up by SSID in
 * quoted or bare form, and connect reuses addNetwork when a network is not yet saved.
 */
package fr.pcsoft.wdjava.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.util.List;

/**
 * Fonctions Wi-Fi (WiFi*), passées au gestionnaire Wi-Fi d'Android.
 * <p>
 * États rendus par {@link #getState()} : {@link #ETAT_DESACTIVE}, {@link #ETAT_ACTIVE}, {@link #ETAT_EN_COURS}
 * (activation ou désactivation en cours), -1 si l'état est inconnu. Les listes (points d'accès, réseaux) ont une ligne
 * par élément, ses informations séparées par des tabulations.
 */
public final class WifiController
{
	public static final int ETAT_DESACTIVE = 0;
	public static final int ETAT_ACTIVE = 1;
	public static final int ETAT_EN_COURS = 2;

	/** Parties de WiFiInfoConnexion, dans leur ordre dans le résultat. */
	public static final int INFO_SSID = 1;
	public static final int INFO_BSSID = 2;
	public static final int INFO_IP = 4;
	public static final int INFO_MAC = 8;
	public static final int INFO_VITESSE = 16;
	public static final int INFO_SIGNAL = 32;

	/**
	 * Receiver registered by fillState, non-null only while a procedure is being notified; reads
	 * and writes happen inside the synchronized fillState.
	 */
	private static BroadcastReceiver stateReceiver = null;

	private WifiController()
	{
	}

	private static Context getContext()
	{
		return ApplicationManager.getInstance().getContext();
	}

	/**
	 * Fetched on each call, so a null service becomes the same NetException in every public
	 * method.
	 */
	private static WifiManager getManager() throws NetException
	{
		final WifiManager manager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (manager == null) {
			throw new NetException("Wi-Fi not available");
		}
		return manager;
	}

	/**
	 * Both transitional Android states collapse to ETAT_EN_COURS; any other code, including
	 * WIFI_STATE_UNKNOWN, gives -1.
	 */
	private static int toEtat(int etatAndroid)
	{
		switch (etatAndroid) {
			case WifiManager.WIFI_STATE_ENABLED:
				return ETAT_ACTIVE;
			case WifiManager.WIFI_STATE_DISABLED:
				return ETAT_DESACTIVE;
			case WifiManager.WIFI_STATE_ENABLING:
			case WifiManager.WIFI_STATE_DISABLING:
				return ETAT_EN_COURS;
			default:
				return -1;
		}
	}

	public static int getState() throws NetException
	{
		return toEtat(getManager().getWifiState());
	}

	/**
	 * Appelle la procédure à chaque changement d'état du Wi-Fi, avec le nouvel état ; sans procédure, ne l'appelle plus.
	 */
	public static synchronized void fillState(Marker2 procedure) throws NetException
	{
		// Called only for its check: it throws before the receiver is touched when Wi-Fi is
		// unavailable.
		getManager();
		// The previous receiver goes first, so at most one is ever registered; a null procedure
		// then just stops notifications.
		if (stateReceiver != null) {
			getContext().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
		if (procedure == null) {
			return;
		}
		final WDCallback callback = WDCallback.getCallbackFor(procedure, -1, true);
		stateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// A broadcast without the state extra is read as WIFI_STATE_UNKNOWN and so
				// reported as -1.
				callback.execute(new WDEntier4(toEtat(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN))));
			}
		};
		getContext().registerReceiver(stateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	/**
	 * @return l'état du Wi-Fi une fois la demande faite.
	 */
	public static int setEnabled(boolean active) throws NetException
	{
		final WifiManager manager = getManager();
		// A false return is an error; otherwise the state read just after the request may still be
		// the transitional ETAT_EN_COURS.
		if (!manager.setWifiEnabled(active)) {
			throw new NetException("Wi-Fi state not changed");
		}
		return toEtat(manager.getWifiState());
	}

	/**
	 * @param parties somme des INFO_* voulues
	 */
	public static String getConnectionInfo(int parties) throws NetException
	{
		final WifiInfo info = getManager().getConnectionInfo();
		// A networkId of -1 means no network is attached, so the result is empty whatever parts
		// were asked for.
		if (info == null || info.getNetworkId() == -1) {
			return "";
		}
		final StringBuilder sb = new StringBuilder();
		// The lowest byte of the int is read as the first part of the address: 0x0100A8C0 gives
		// 192.168.0.1.
		final int ip = info.getIpAddress();
		final Object[] valeurs = {
			sansGuillemets(info.getSSID()), info.getBSSID(),
			(ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff),
			info.getMacAddress(), info.getLinkSpeed(), info.getRssi()};
		// Value i is appended when bit 1 << i is set, tab-separated. For example, parties = 5
		// (INFO_SSID + INFO_IP) gives the SSID, a tab, then the IP; bits above INFO_SIGNAL are
		// ignored.
		for (int i = 0; i < valeurs.length; i++) {
			if ((parties & (1 << i)) != 0) {
				if (sb.length() > 0) {
					sb.append('\t');
				}
				sb.append(valeurs[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Lance une recherche des points d'accès et rend ceux trouvés (SSID, BSSID, niveau du signal en dBm).
	 *
	 * @param delai durée d'attente de la recherche, en centièmes de seconde (0 : résultats déjà connus)
	 */
	public static String detectAccessPoints(int delai) throws NetException
	{
		final WifiManager manager = getManager();
		// Waits only when a delay was asked and the scan actually started; otherwise it returns
		// the results Android already holds. delai is in hundredths of a second, so 150 sleeps
		// 1500 ms.
		if (delai > 0 && manager.startScan()) {
			try {
				Thread.sleep(delai * 10L);
			}
			catch (InterruptedException e) {
				// Restores the interrupt flag and still returns whatever results are available.
				Thread.currentThread().interrupt();
			}
		}
		final StringBuilder sb = new StringBuilder();
		final List<ScanResult> resultats = manager.getScanResults();
		if (resultats != null) {
			for (ScanResult r : resultats) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(r.SSID).append('\t').append(r.BSSID).append('\t').append(r.level);
			}
		}
		return sb.toString();
	}

	/** SSID sans les guillemets qu'Android met autour d'un SSID en texte. */
	private static String sansGuillemets(String ssid)
	{
		if (ssid == null) {
			return "";
		}
		// The length check keeps a lone quote character away from substring(1, 0), which would
		// throw.
		return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	private static String quote(String ssid)
	{
		return '"' + ssid + '"';
	}

	private static WifiConfiguration findNetwork(WifiManager manager, String ssid)
	{
		final List<WifiConfiguration> reseaux = manager.getConfiguredNetworks();
		if (reseaux != null) {
			for (WifiConfiguration c : reseaux) {
				// A saved SSID may be stored quoted or bare, so both forms are compared; the first
				// match wins.
				if (quote(ssid).equals(c.SSID) || ssid.equals(c.SSID)) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Ajoute un réseau aux réseaux connus.
	 *
	 * @param type type de sécurité ("" : ouvert, sinon protégé par le mot de passe)
	 * @return l'identifiant du réseau ajouté
	 */
	public static String addNetwork(String ssid, String motPasse, String type, String identite, boolean connecter)
		throws NetException
	{
		final WifiManager manager = getManager();
		final WifiConfiguration config = new WifiConfiguration();
		// A text SSID is given to Android between quotes, as sansGuillemets expects when reading
		// it back.
		config.SSID = quote(ssid);
		// Only emptiness of type is tested: any non-empty value means a pre-shared key.
		if (type == null || type.isEmpty()) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		else {
			config.preSharedKey = quote(motPasse);
		}
		// -1 from addNetwork means Android refused the configuration.
		final int id = manager.addNetwork(config);
		if (id == -1) {
			throw new NetException("Wi-Fi network not added: " + ssid);
		}
		if (connecter) {
			manager.enableNetwork(id, true);
		}
		// The id is returned as text; connect parses it back into an int.
		return String.valueOf(id);
	}

	public static String listNetworks() throws NetException
	{
		final StringBuilder sb = new StringBuilder();
		final List<WifiConfiguration> reseaux = getManager().getConfiguredNetworks();
		if (reseaux != null) {
			for (WifiConfiguration c : reseaux) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(sansGuillemets(c.SSID));
			}
		}
		return sb.toString();
	}

	public static void removeNetwork(String ssid) throws NetException
	{
		final WifiManager manager = getManager();
		final WifiConfiguration config = findNetwork(manager, ssid);
		// A network that is not found and a refused removal give the same error.
		if (config == null || !manager.removeNetwork(config.networkId)) {
			throw new NetException("Wi-Fi network not removed: " + ssid);
		}
	}

	/**
	 * Se connecte à un réseau connu (ajouté au besoin avec le mot de passe) ; sans SSID, se reconnecte.
	 */
	public static void connect(String ssid, String motPasse) throws NetException
	{
		final WifiManager manager = getManager();
		// A null or empty SSID only asks Android to reconnect to the current network.
		if (ssid == null || ssid.isEmpty()) {
			if (!manager.reconnect()) {
				throw new NetException("Wi-Fi not reconnected");
			}
			return;
		}
		final WifiConfiguration config = findNetwork(manager, ssid);
		// An unknown network is saved first, open when there is no password and otherwise with
		// type "WPA". Connection is not requested at that point because enableNetwork follows.
		final int id = config != null ? config.networkId
			: Integer.parseInt(addNetwork(ssid, motPasse, motPasse == null || motPasse.isEmpty() ? "" : "WPA", "", false));
		if (!manager.enableNetwork(id, true)) {
			throw new NetException("Wi-Fi network not connected: " + ssid);
		}
	}
}

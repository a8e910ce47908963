/*
 * Checks the Wi-Fi functions through Robolectric's shadow of Android's WifiManager. The test
 * changes the shadow's state, connection info and scan results, then compares what WDAPIWiFi
 * returns. A procedure registered through wifiEtat receives the state carried by each
 * WIFI_STATE_CHANGED_ACTION broadcast, once the main looper has delivered it. Functions that
 * change networks must throw a WDException on the SDK the test runs on.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDProcedure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WDAPIWiFiTest {

	/**
	 * The states delivered to Etat, in order; synchronized like the other tests' logs.
	 */
	static final List<Integer> etats = Collections.synchronizedList(new ArrayList<Integer>());

	public static final class Etat extends WDProcedureInterne {
		public Etat() {
			super("Etat");
		}

		public WDObjet etat(WDObjet etat) {
			etats.add(etat.getInt());
			return null;
		}
	}

	/**
	 * Through Android's Wi-Fi manager: the state and its changes, the connection's information, the access points
	 * a scan found. The functions that change the device's networks are refused above Android 9, as the code's call
	 * context says (the test runs on SDK 35).
	 */
	@Test
	public void etatConnexionEtPointsAcces() throws Exception {
		AppStarter.start();
		final Context app = RuntimeEnvironment.getApplication();
		final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// wifiEtat maps enabled to 1 and disabled to 0.
		wifi.setWifiEnabled(true);
		assertEquals(1, WDAPIWiFi.wifiEtat().getInt());
		wifi.setWifiEnabled(false);
		assertEquals(0, WDAPIWiFi.wifiEtat().getInt());

		WDAPIWiFi.wifiEtat(new WDProcedure(new Etat()));
		// The procedure gets the broadcast's extra as it is: after idling, WIFI_STATE_ENABLING
		// arrives as 2.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
			WifiManager.WIFI_STATE_ENABLING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2]", etats.toString());

		final WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Bureau");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf(info).setNetworkId(4);
		shadowOf(info).setRssi(-55);
		shadowOf(wifi).setConnectionInfo(info);
		// The flags 1|2|4 (7) select the SSID, BSSID and address, joined by tabs in that order; 32
		// alone gives the RSSI as text.
		assertEquals("Bureau\t00:11:22:33:44:55\t192.168.1.20", WDAPIWiFi.wifiInfoConnexion(1 | 2 | 4).getString());
		assertEquals("-55", WDAPIWiFi.wifiInfoConnexion(32).getString());

		final ScanResult point = new ScanResult();
		point.SSID = "Accueil";
		point.BSSID = "66:77:88:99:aa:bb";
		point.level = -70;
		shadowOf(wifi).setScanResults(Collections.singletonList(point));
		// The single scan result comes back as SSID, BSSID and level, tab-separated.
		assertEquals("Accueil\t66:77:88:99:aa:bb\t-70", WDAPIWiFi.wifiDetectePointAcces().getString());

		// On SDK 35 both calls raise a WDException instead of acting.
		assertThrows(WDException.class, () -> WDAPIWiFi.wifiActive(true));
		assertThrows(WDException.class, () -> WDAPIWiFi.wifiListeReseau());
	}
}

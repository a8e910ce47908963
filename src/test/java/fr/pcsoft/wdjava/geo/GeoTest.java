package fr.pcsoft.wdjava.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDProcedure;

@RunWith(RobolectricTestRunner.class)
public class GeoTest {

	/** The procedure the app passes to the address search: it keeps the addresses it is given. */
	public static class Reponse extends WDProcedureInterne {
		WDObjet adresses;

		Reponse() {
			super("Reponse");
		}

		public WDObjet Reponse(WDObjet adresses) {
			this.adresses = adresses;
			return null;
		}
	}

	/**
	 * J61, the part that can be reached: an address search runs in the background on the device's geocoder and gives its
	 * procedure the array of addresses found (the host's geocoder finds none); asked for at once, no address is an
	 * error. Positions and tracking stop on hidden names (the location service's name, MessageDispatcher's methods).
	 */
	public static class Resultat extends WDProcedureInterne {
		WDObjet ok, message;

		Resultat() {
			super("Resultat");
		}

		public WDObjet Resultat(WDObjet ok, WDObjet message) {
			this.ok = ok;
			this.message = message;
			return null;
		}
	}

	@Test
	public void suivi() throws Exception {
		AppStarter.start();
		Resultat r = new Resultat();
		WDGeoTracking.start(new WDProcedure(r));
		System.err.println("DBG ok=" + r.ok + " msg=" + (r.message == null ? null : r.message.getString()) + " tracking=" + WDGeoTracking.isTracking());
	}

	@Test
	public void rechercheAdresse() throws Exception {
		AppStarter.start();
		Reponse reponse = new Reponse();
		GeoUtils.searchAddressAsync("Place Bellecour, Lyon", 5, new WDProcedure(reponse));
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < 1600 && reponse.adresses == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.err.println("DBG waited " + (System.currentTimeMillis() - t0));
		assertNotNull(reponse.adresses);
		assertEquals(0, ((fr.pcsoft.wdjava.core.types.collection.IWDCollection) reponse.adresses).getNbElementTotal());

		try {
			GeoUtils.queryAddressesOrThrow("Place Bellecour, Lyon", 5);
			fail();
		} catch (GeoException e) {
			// aucune adresse
		}
	}
}

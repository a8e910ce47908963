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
	@Test
	public void rechercheAdresse() throws Exception {
		AppStarter.start();
		Reponse reponse = new Reponse();
		GeoUtils.searchAddressAsync("Place Bellecour, Lyon", 5, new WDProcedure(reponse));
		for (int i = 0; i < 100 && reponse.adresses == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(reponse.adresses);
		assertEquals(0, reponse.adresses.getNbElementTotal());

		try {
			GeoUtils.queryAddressesOrThrow("Place Bellecour, Lyon", 5);
			fail();
		} catch (GeoException e) {
			// aucune adresse
		}
	}
}

/*
 * Runs an address search through GeoUtils and waits for the answer, which reaches the Reponse
 * procedure through a WDProcedure wrapper. The test thread polls the field the callback writes and
 * drains the main looper between sleeps, so the queued answer can run.
 */
package fr.pcsoft.wdjava.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

@RunWith(RobolectricTestRunner.class)
public class GeoTest {

	/** The procedure the app passes to the address search: it keeps the addresses it is given. */
	public static class Reponse extends WDProcedureInterne {
		/**
		 * Written on the main looper while the test thread reads it; it stays null until the
		 * answer arrives, and the loop below relies on that.
		 */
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
	 * The part that can be reached: an address search runs in the background on the device's geocoder and gives its
	 * procedure, in the main thread, the array of the addresses found (the host's geocoder service answers nothing, so
	 * the array is empty). Positions and tracking stop on hidden names (the location service's name,
	 * MessageDispatcher's methods): see the notes.
	 */
	@Test
	public void rechercheAdresse() throws Exception {
		AppStarter.start();
		Reponse reponse = new Reponse();
		// The Reponse method, with its single parameter, is what receives the array; 5 is passed
		// as the search's second argument.
		GeoUtils.searchAddressAsync("Place Bellecour, Lyon", 5, new WDProcedure(reponse.getCallback(false, 1)));
		// Up to 1200 rounds of 50 ms give the background search about a minute, and the loop ends
		// as soon as the field is set. idle() runs the main-thread tasks queued so far, which is
		// where the procedure is called.
		for (int i = 0; i < 1200 && reponse.adresses == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(reponse.adresses);
		// The answer is read as a collection, so even an empty result arrives as an array rather
		// than null.
		assertEquals(0, ((IWDCollection) reponse.adresses).getNbElementTotal());
	}
}

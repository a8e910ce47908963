/*
 * Calls the app's in-app purchase functions and catches their answers in a procedure class that
 * records its two arguments. The purchase list answers asynchronously, so the test polls for the
 * recorded value while running the main looper. The purchase call answers through its return
 * value.
 */
package fr.pcsoft.wdjava.inappbilling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIInApp;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDProcedure;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {

	/** The procedure the app passes to InAppListeAchat: it keeps what it is answered. */
	public static class Achats extends WDProcedureInterne {
		/**
		 * Both fields stay null until the procedure runs; ok is polled, and liste is never
		 * checked.
		 */
		WDObjet ok, liste;

		Achats() {
			super("Achats");
		}

		public WDObjet Achats(WDObjet ok, WDObjet liste) {
			this.ok = ok;
			this.liste = liste;
			return null;
		}
	}

	/**
	 * Nothing is paid. The list of purchases is asked in the background and its procedure answered in the main
	 * thread: no billing service can be bound (the app store's is not on the device), so the answer is a failure; and a
	 * purchase is refused at once.
	 */
	@Test
	public void rienNEstPaye() throws Exception {
		AppStarter.start();
		Achats achats = new Achats();
		// The 2 given to getCallback matches the two parameters of the Achats method.
		WDAPIInApp.inAppListeAchat(new WDProcedure(achats.getCallback(false, 2)));
		// Up to 100 rounds of 50 ms give about five seconds, with idle() running the answer queued
		// on the main thread.
		for (int i = 0; i < 100 && achats.ok == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(achats.ok);
		assertFalse(achats.ok.getBoolean());

		WDIABProduct produit = new WDIABProduct();
		// A product left blank is bought, and the false result is read from the return value, not
		// from the procedure.
		assertFalse(WDAPIInApp.inAppAcheteProduit(produit, new WDProcedure(achats.getCallback(false, 2))).getBoolean());
	}
}

/*
 * Runs WDAPITelemetrie's public calls in order after the app starts. It switches telemetry on,
 * records a passage and a measure, sets and reads a parameter, then switches telemetry off and
 * checks that it reports off.
 */
package fr.pcsoft.wdjava.tlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPITelemetrie;
import fr.pcsoft.wdjava.core.types.WDEntier4;

@RunWith(RobolectricTestRunner.class)
public class TelemetrieTest {

	/**
	 * Telemetry: switched on and off by the app, a parameter set is read back (the previous value is returned),
	 * passages and measures are taken while it is on (the maker's telemetry server can't be reached: see tlm).
	 */
	@Test
	public void telemetrie() throws Exception {
		AppStarter.start();
		// Telemetry is switched on before the passage and the measure are recorded, because those
		// are only taken while it is on.
		WDAPITelemetrie.telemetrieActive("");
		assertTrue(WDAPITelemetrie.telemetrieEstActive().getBoolean());
		WDAPITelemetrie.telemetrieAjoutePassage("FEN_Permits_de_conduire");
		WDAPITelemetrie.telemetrieAjouteMesure("Photos", 3);
		// Setting parameter 1 to 30 first means the next call has a known previous value to
		// return.
		WDAPITelemetrie.telemetrieParametre(1, new WDEntier4(30));
		// Setting 60 returns the 30 it replaces.
		assertEquals(30, WDAPITelemetrie.telemetrieParametre(1, new WDEntier4(60)).getInt());
		// The one-argument form only reads, and gives back the 60 just stored.
		assertEquals(60, WDAPITelemetrie.telemetrieParametre(1).getInt());
		WDAPITelemetrie.telemetrieDesactive();
		assertFalse(WDAPITelemetrie.telemetrieEstActive().getBoolean());
	}
}

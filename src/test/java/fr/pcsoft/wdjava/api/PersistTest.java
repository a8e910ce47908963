/*
 * Saves a parameter, terminates the app and simulates a process restart before starting the app
 * again, so the value read back has to outlive the first run. The steps must run in this order:
 * terminate, restart, start. Deleting the parameter then makes the load fall back to its default.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ProcessRestart;

@RunWith(RobolectricTestRunner.class)
public class PersistTest {

	/**
	 * A parameter saved by the app is read back by the app started again, then deleted.
	 */
	@Test
	public void savedParameterOutlivesRestartAndIsDeleted() throws Exception {
		AppStarter.start();
		WDAPIPersist.sauveParametre("Dernier permis", "B-1234");
		ApplicationManager.getInstance().terminate(true);

		ProcessRestart.restart();
		AppStarter.start();
		assertEquals("B-1234", WDAPIPersist.chargeParametre("Dernier permis", "").getString());
		assertTrue(WDAPIPersist.supprimeParametre("Dernier permis").getBoolean());
		// After deletion, the load returns the default passed as its second argument, "absent".
		assertEquals("absent", WDAPIPersist.chargeParametre("Dernier permis", "absent").getString());
	}
}

/*
 * Calls HF functions in the started app and checks each error twice, as a thrown WDException and
 * as the HF context's current error. The cases are an unknown data file, a connection opened with
 * no HF engine, and a server connection refused for its password, first and after a reconnection.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * HF functions from the running app, on its HF context; the engine behind WDHF is the stand-in (no native
 * HyperFile engine here). A connection with local access to the MariaDB server of this machine (base and user wdtest,
 * started by .ci/run) refused for its password raises the HF error, also when it reconnects after losing its base.
 */
@RunWith(RobolectricTestRunner.class)
public class WDHF_ManagerTest {

	@Test
	public void fonctionsHFSurLeContexteDeLApplication() throws Exception {
		AppStarter.start();
		try {
			// CLIENT is not a data file of the app, so the call fails with 70018, which getCourant
			// still reports afterwards.
			WDHF_Manager.getColumnType(new WDChaine("CLIENT"), 1L);
			fail("unknown data file");
		} catch (WDException e) {
			assertEquals(70018, e.getCode());
		}
		assertEquals(70018, WDHF_Contexte.getInstance().getCourant().getCode());

		try {
			// The open fails, and the failed connection is not registered, so findConnexion finds
			// nothing under its name.
			WDHF_Manager.openConnection(new WDChaine("CNX"), "127.0.0.1", "BASE", "admin", "", "", 0, "", 0);
			fail("no HF engine");
		} catch (WDException e) {
			assertEquals(WDHF.ERREUR_MOTEUR_ABSENT, e.getCode());
		}
		assertNull(WDHF_Contexte.getInstance().findConnexion("CNX"));

		// The connection is built directly and not registered on the context; getConnectionState
		// tries to open it with the settings below.
		final WDHF_Connexion mariadb = new WDHF_Connexion("MARIADB");
		mariadb.setServer("jdbc:mariadb://127.0.0.1:3306/");
		mariadb.setDirectory("wdtest");
		mariadb.setUser("wdtest");
		mariadb.setPassword("faux");
		try {
			WDHF_Manager.getConnectionState(mariadb, 1);
			fail("wrong password");
		} catch (WDException e) {
			// The refusal raises 73001, and the current error's message names the database.
			assertEquals(73001, e.getCode());
		}
		assertTrue(WDHF_Contexte.getInstance().getCourant().getMessage().contains("wdtest"));
		// the right password opens it; once its base connection is lost, a reconnection refused is refused too
		mariadb.setPassword("wdtest");
		assertTrue(WDHF_Manager.getConnectionState(mariadb, 1));
		// Closing its local access drops the base connection, so the next state check has to
		// connect again with the password now set.
		mariadb.getAccesLocal().close();
		mariadb.setPassword("faux");
		try {
			WDHF_Manager.getConnectionState(mariadb, 1);
			fail("wrong password on reconnection");
		} catch (WDException e) {
			assertEquals(73001, e.getCode());
		}
		// not reached: a connection with local access (the app's SQLite base) asks Android for the database directory
		// under the hidden database name "" (ApplicationManager.getDatabaseDir), which Android refuses
	}
}

package fr.pcsoft.wdjava.database.hyperfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * J34: HF functions from the running app, on its HF context; the engine behind WDHF is the stand-in (no native
 * HyperFile engine here).
 */
@RunWith(RobolectricTestRunner.class)
public class WDHF_ManagerTest {

	@Test
	public void fonctionsHFSurLeContexteDeLApplication() throws Exception {
		AppStarter.start();
		try {
			WDHF_Manager.getColumnType(new WDChaine("CLIENT"), 1L);
			fail("unknown data file");
		} catch (WDException e) {
			assertEquals(70018, e.getCode());
		}
		assertEquals(70018, WDHF_Contexte.getInstance().getCourant().getCode());

		try {
			WDHF_Manager.openConnection(new WDChaine("CNX"), "127.0.0.1", "BASE", "admin", "", "", 0, "", 0);
			fail("no HF engine");
		} catch (WDException e) {
			assertEquals(WDHF.ERREUR_MOTEUR_ABSENT, e.getCode());
		}
		assertNull(WDHF_Contexte.getInstance().findConnexion("CNX"));
		// not reached: a connection with local access (the app's SQLite base) asks Android for the database directory
		// under the hidden database name "" (ApplicationManager.getDatabaseDir), which Android refuses
	}
}

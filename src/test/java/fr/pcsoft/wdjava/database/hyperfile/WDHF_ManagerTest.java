package fr.pcsoft.wdjava.database.hyperfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

		final WDHF_Connexion mariadb = new WDHF_Connexion("MARIADB");
		mariadb.setServer("jdbc:mariadb://127.0.0.1:3306/");
		mariadb.setDirectory("wdtest");
		mariadb.setUser("wdtest");
		mariadb.setPassword("faux");
		try {
			WDHF_Manager.getConnectionState(mariadb, 1);
			fail("wrong password");
		} catch (WDException e) {
			assertEquals(73001, e.getCode());
		}
		assertTrue(WDHF_Contexte.getInstance().getCourant().getMessage().contains("wdtest"));
		// the right password opens it; once its base connection is lost, a reconnection refused is refused too
		mariadb.setPassword("wdtest");
		assertTrue(WDHF_Manager.getConnectionState(mariadb, 1));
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

	/**
	 * A record loaded from a description with fewer columns takes the value of each column of the same name; a copy of
	 * the HF context (as a thread gets it) keeps an alias on its source in the copy. Not reached: a context holding a
	 * request can't be copied, the request's SQL being read through a hidden pattern (TypeCodes.parseIndexedNames).
	 */
	@Test
	public void enregistrementEtCopieDuContexte() throws Exception {
		AppStarter.start();
		final FetchStatus permis = new FetchStatus("PERMIS");
		permis.ajouterElement(new ColumnInfo("NUMERO"));
		permis.ajouterElement(new ColumnInfo("NOM"));
		final FetchStatus scan = new FetchStatus("SCAN");
		scan.ajouterElement(new ColumnInfo("NOM"));
		final WDEnregistrement enregistrement = new WDEnregistrement(permis);
		enregistrement.loadValues(new Object[] { "DUPONT" }, scan);
		assertEquals("DUPONT", enregistrement.getValues()[1]);

		final WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.addTable(permis);
		final FetchStatus aliasPermis = new FetchStatus("A");
		aliasPermis.source = permis;
		contexte.addTable(aliasPermis);
		final WDHF_Contexte copie = contexte.copy(false);
		assertSame(copie.getTable("PERMIS"), copie.getTable("A").source);
	}
}

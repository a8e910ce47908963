/*
 * Runs the SQL functions against the app's own SQLite base, opened by connecting with empty
 * arguments. Each test starts the app and sees a base with none of the other tests' tables. Named
 * queries are read through sqlPremier and sqlSuivant, and the global variables NbLig, EnDehors,
 * Erreur, MesErreur and Connexion report on the last call. A second connection can be opened, and
 * sqlChangeConnexion switches which one the later calls use.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * The SQL functions on the device's SQLite base, from the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPISQLTest {

	@Test
	public void fonctionsSqlSurSqlite() throws Exception {
		AppStarter.start();
		int connexion = WDAPISQL.sqlConnecte("", "", "", "").getInt();
		assertNotEquals(0, connexion);
		// The number returned by the connection is also the one in the global Connexion.
		assertEquals(connexion, WDAPISQL.Connexion.getInt());

		assertTrue(WDAPISQL.sqlExec("CREATE TABLE client (id INTEGER PRIMARY KEY, nom TEXT, solde REAL)", "creation").getBoolean());
		assertTrue(WDAPISQL.sqlExecWDR("INSERT INTO client (nom, solde) VALUES (?, ?)", new WDObjet[] { new WDChaine("Martin"), new WDEntier4(12) }).getBoolean());
		assertTrue(WDAPISQL.sqlExecWDR("INSERT INTO client (nom, solde) VALUES (?, ?)", new WDObjet[] { new WDChaine("Dupont"), new WDEntier4(7) }).getBoolean());
		// The list holds exactly "client", so no other table exists in this base.
		assertEquals("client", WDAPISQL.sqlListeTable().getString());
		// Column names are joined with CRLF, in the order they were declared.
		assertEquals("id\r\nnom\r\nsolde", WDAPISQL.sqlColonne(connexion, "client", false).getString());
		assertTrue(WDAPISQL.sqlFormatColonne().getString().contains("INTEGER"));

		assertTrue(WDAPISQL.sqlExec("SELECT nom, solde FROM client ORDER BY nom", "liste").getBoolean());
		// Fills the global NbLig for the named query.
		WDAPISQL.sqlInfoGene("liste");
		assertEquals(2, WDAPISQL.NbLig.getInt());
		assertEquals("nom\r\nsolde", WDAPISQL.sqlColonne("liste").getString());
		WDAPISQL.sqlPremier("liste");
		// ORDER BY nom puts Dupont (7) first and Martin (12) second.
		assertEquals("Dupont", WDAPISQL.sqlLitCol("liste", 1).getString());
		assertEquals(7.0, WDAPISQL.sqlCol("liste", 2).getDouble(), 0.0);
		WDAPISQL.sqlSuivant("liste");
		assertEquals("Martin", WDAPISQL.sqlLitCol("liste", 1).getString());
		WDAPISQL.sqlSuivant("liste");
		// A move past the last row sets EnDehors instead of failing.
		assertTrue(WDAPISQL.EnDehors.getBoolean());
		WDAPISQL.sqlFerme("liste");
		// Once closed, the query name is no longer known.
		assertFalse(WDAPISQL.sqlReqExiste("liste").getBoolean());
		WDAPISQL.sqlDeconnecte();
	}

	@Test
	public void erreurSqlRenseigneLesVariables() throws Exception {
		AppStarter.start();
		WDAPISQL.sqlConnecte("", "", "", "");
		// A query on a table that doesn't exist returns false and fills Erreur and MesErreur,
		// whose message names the table.
		assertFalse(WDAPISQL.sqlExec("SELECT * FROM table_absente", "r").getBoolean());
		assertFalse(WDAPISQL.Erreur.getString().isEmpty());
		assertTrue(WDAPISQL.MesErreur.getString().contains("table_absente"));
		// A failed query isn't kept under its name.
		assertFalse(WDAPISQL.sqlReqExiste("r").getBoolean());
	}

	@Test
	public void changementDeConnexion() throws Exception {
		AppStarter.start();
		int application = WDAPISQL.sqlConnecte("", "", "", "").getInt();
		// A second connection with other arguments becomes the current one, so the table below is
		// created in it.
		int autre = WDAPISQL.sqlConnecte("autre", "", "", "autre").getInt();
		assertTrue(WDAPISQL.sqlExec("CREATE TABLE journal (ligne TEXT)", "creation").getBoolean());
		assertEquals("journal", WDAPISQL.sqlListeTable().getString());

		assertTrue(WDAPISQL.sqlChangeConnexion(application).getBoolean());
		assertEquals(application, WDAPISQL.Connexion.getInt());
		assertFalse(WDAPISQL.sqlListeTable().getString().contains("journal"));
		// No connection was returned with this number, so the switch fails and the current
		// connection stays the same.
		assertFalse(WDAPISQL.sqlChangeConnexion(autre + 1).getBoolean());
		assertEquals(application, WDAPISQL.Connexion.getInt());
	}
}

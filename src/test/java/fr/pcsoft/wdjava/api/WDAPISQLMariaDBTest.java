/*
 * Runs the SQL functions against a local MariaDB server. The test connects, recreates a table,
 * inserts a row with parameters and lists the tables and column types. It then reads the row back
 * through a named query and closes it. The named query, NbLig and the current connection are
 * global state set by these calls.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * The SQL functions on a MariaDB server of this machine (127.0.0.1:3306, base and user wdtest, started by
 * .ci/run), through the MariaDB JDBC driver.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPISQLMariaDBTest {

	@Test
	public void fonctionsSqlSurMariaDB() throws Exception {
		AppStarter.start();
		// The arguments are the JDBC URL, the database, the user and the password. A non-zero
		// result is the connection's number.
		int connexion = WDAPISQL.sqlConnecte("jdbc:mariadb://127.0.0.1:3306/", "wdtest", "wdtest", "wdtest").getInt();
		// The error message is shown if the connection fails.
		assertNotEquals(WDAPISQL.MesErreur.getString(), 0, connexion);
		// Dropped first so the test starts from an empty table whatever an earlier run left
		// behind.
		assertTrue(WDAPISQL.sqlExec("DROP TABLE IF EXISTS produit", "menage").getBoolean());
		assertTrue(WDAPISQL.sqlExec("CREATE TABLE produit (ref VARCHAR(10), prix DECIMAL(8,2))", "creation").getBoolean());
		// The price is bound as the string "9.50", and the DECIMAL column converts it.
		assertTrue(WDAPISQL.sqlExecWDR("INSERT INTO produit VALUES (?, ?)", new WDObjet[] { new WDChaine("A1"), new WDChaine("9.50") }).getBoolean());
		assertTrue(WDAPISQL.sqlListeTable().getString().contains("produit"));
		assertTrue(WDAPISQL.sqlFormatColonne().getString().contains("DECIMAL"));

		assertTrue(WDAPISQL.sqlExec("SELECT ref, prix FROM produit", "tarif").getBoolean());
		WDAPISQL.sqlPremier("tarif");
		// Columns are numbered from 1.
		assertEquals("A1", WDAPISQL.sqlLitCol("tarif", 1).getString());
		// 9.50 stored as DECIMAL comes back exactly as 9.5.
		assertEquals(9.5, WDAPISQL.sqlLitCol("tarif", 2).getDouble(), 0.0);
		assertEquals(1, WDAPISQL.NbLig.getInt());
		WDAPISQL.sqlFerme("tarif");
		WDAPISQL.sqlDeconnecte();
	}
}

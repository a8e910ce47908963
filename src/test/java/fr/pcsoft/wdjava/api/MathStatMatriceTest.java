package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDReel;

@RunWith(RobolectricTestRunner.class)
public class MathStatMatriceTest {

	private static void remplirLigne(String matrice, int ligne, double... valeurs) {
		for (int j = 0; j < valeurs.length; j++) {
			assertTrue(WDAPIMatrice.matEcrit(matrice, valeurs[j], ligne, j + 1).getBoolean());
		}
	}

	/**
	 * Rounding, a mean and a standard deviation of a series, a covariance and correlation of censored series, a
	 * matrix product and inverse, a division by zero.
	 */
	@Test
	public void arrondisStatistiquesEtMatrices() {
		assertEquals(2.68, WDAPIMath.arrondi(new WDReel(2.675), 2).getDouble(), 0);
		assertEquals(-3, WDAPIMath.arrondiInferieur(new WDReel(-2.5)).getDouble(), 0);
		assertEquals(1300, WDAPIMath.arrondiSuperieur(new WDReel(1234.5), -2).getDouble(), 0);

		WDAPIMatrice.matCree("SERIE");
		remplirLigne("SERIE", 1, 2, 4, 4, 4, 5, 5, 7, 9);
		assertEquals(5, WDAPIStat.statMoyenne("SERIE").getDouble(), 1e-12);
		assertEquals(2, WDAPIStat.statEcartTypeP("SERIE").getDouble(), 1e-12);
		assertEquals(Math.sqrt(32.0 / 7), WDAPIStat.statEcartType("SERIE").getDouble(), 1e-12);
		// censored pairs: a cell without value drops its column from both series
		WDAPIMatrice.matCree("PAIRE");
		remplirLigne("PAIRE", 1, 1, 2, 3, 4);
		WDAPIMatrice.matEcrit("PAIRE", 1, 2, 1);
		WDAPIMatrice.matEcrit("PAIRE", 3, 2, 3);
		WDAPIMatrice.matEcrit("PAIRE", 4, 2, 4);
		assertEquals(14.0 / 9, WDAPIStat.statCovariance("PAIRE").getDouble(), 1e-12);
		assertEquals(1, WDAPIStat.statCorrelation("PAIRE").getDouble(), 1e-12);

		WDAPIMatrice.matCree("A");
		remplirLigne("A", 1, 4, 7);
		remplirLigne("A", 2, 2, 6);
		WDAPIMatrice.matCree("B");
		remplirLigne("B", 1, 1, 0, 2);
		remplirLigne("B", 2, 0, 1, 3);
		assertTrue(WDAPIMatrice.matMultiplie("A", "B", "AB").getBoolean());
		assertEquals(2, WDAPIMatrice.matNbLigne("AB").getInt());
		assertEquals(3, WDAPIMatrice.matNbColonne("AB").getInt());
		assertEquals(4 * 2 + 7 * 3, WDAPIMatrice.matLit("AB", 1, 3).getDouble(), 0);
		assertTrue(WDAPIMatrice.matInverse("A", "INV").getBoolean());
		assertEquals(0.6, WDAPIMatrice.matLit("INV", 1, 1).getDouble(), 1e-12);
		assertEquals(-0.7, WDAPIMatrice.matLit("INV", 1, 2).getDouble(), 1e-12);
		assertTrue(WDAPIMatrice.matMultiplie("A", "INV", "I").getBoolean());
		assertEquals(1, WDAPIMatrice.matLit("I", 2, 2).getDouble(), 1e-12);
		assertEquals(0, WDAPIMatrice.matLit("I", 2, 1).getDouble(), 1e-12);

		try {
			WDAPIMath.racine(8, 0);
			fail("racine d'indice 0");
		} catch (WDException e) {
			// division par zéro : erreur WL
		}
	}

	/**
	 * A singular matrix has no inverse: MatInverse fails (non-fatal error) and makes no matrix; the transpose of a
	 * non-square matrix has its dimensions swapped.
	 */
	@Test
	public void matriceSinguliereEtTransposee() {
		WDAPIMatrice.matCree("S");
		remplirLigne("S", 1, 1, 2);
		remplirLigne("S", 2, 2, 4);
		assertEquals(0, WDAPIMatrice.matDeterminant("S").getDouble(), 0);
		assertFalse(WDAPIMatrice.matInverse("S", "SINV").getBoolean());
		assertFalse(WDAPIMatrice.matExiste("SINV").getBoolean());

		WDAPIMatrice.matCree("R");
		remplirLigne("R", 1, 1, 2, 3);
		assertTrue(WDAPIMatrice.matTranspose("R", "RT").getBoolean());
		assertEquals(3, WDAPIMatrice.matNbLigne("RT").getInt());
		assertEquals(1, WDAPIMatrice.matNbColonne("RT").getInt());
		assertEquals(3, WDAPIMatrice.matLit("RT", 3, 1).getDouble(), 0);
	}

	/**
	 * The decimal part of a real or a numeric beyond the 32-bit range, and of a numeric kept exact.
	 */
	@Test
	public void partieDecimale() {
		assertEquals(0.25, WDAPIMath.partieDecimale(new WDReel(5000000000.25)).getDouble(), 0);
		assertEquals("0.5", WDAPIMath.partieDecimale(new WDNumerique("12345678901.5")).getString());
		assertEquals("0.1", WDAPIMath.partieDecimale(new WDNumerique("1.1")).getString());
	}
}

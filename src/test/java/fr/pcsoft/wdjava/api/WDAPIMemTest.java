/*
 * Fills a named memory zone with key/value pairs, sorts it on its keys and walks and searches it.
 * The zone keeps a current position that the browse and search calls move and that memTrouve,
 * memEnCours, memValCle and memEnDehors report on.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

@RunWith(RobolectricTestRunner.class)
public class WDAPIMemTest {

	/**
	 * A memory zone filled, sorted on its keys and searched, then read in order.
	 */
	@Test
	public void ajouteTrieRecherche() {
		// The zone is addressed by its name in every later call.
		WDAPIMem.memCree("VILLES");
		WDAPIMem.memAjoute("VILLES", new WDChaine("Nantes"), new WDEntier4(44));
		WDAPIMem.memAjoute("VILLES", new WDChaine("Bordeaux"), new WDEntier4(33));
		WDAPIMem.memAjoute("VILLES", new WDChaine("Lyon"), new WDEntier4(69));
		assertEquals(3, WDAPIMem.memOccurrence("VILLES").getInt());

		// Sorted on keys the order is Bordeaux (33), Lyon (69), Nantes (44), which explains the
		// values read next.
		WDAPIMem.memTrie("VILLES");
		assertEquals(33, WDAPIMem.memPremier("VILLES").getInt());
		assertEquals(69, WDAPIMem.memSuivant("VILLES").getInt());
		assertEquals(44, WDAPIMem.memDernier("VILLES").getInt());

		// The search returns the value of the key found and makes that entry current.
		assertEquals(69, WDAPIMem.memRecherche("VILLES", new WDChaine("Lyon")).getInt());
		assertTrue(WDAPIMem.memTrouve("VILLES").getBoolean());
		// Lyon is second in the sorted order, and positions count from 1.
		assertEquals(2, WDAPIMem.memEnCours("VILLES").getInt());
		assertEquals("Lyon", WDAPIMem.memValCle("VILLES").getString());

		// A key that isn't there leaves the position outside the zone rather than on an entry.
		WDAPIMem.memRecherche("VILLES", new WDChaine("Paris"));
		assertFalse(WDAPIMem.memTrouve("VILLES").getBoolean());
		assertTrue(WDAPIMem.memEnDehors("VILLES").getBoolean());
	}
}

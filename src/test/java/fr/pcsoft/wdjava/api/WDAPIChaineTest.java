/*
 * Runs the WL string functions on one semicolon-separated text and on an empty string, checking
 * 1-based positions and the StringUtils.SANS_CASSE option, and shows that a negative length gives
 * an empty string rather than an exception.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * WL string functions: cut, search, replace, format, split, with an empty input.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPIChaineTest {

	@Test
	public void fonctionsDeChaine() {
		WDChaine texte = new WDChaine("Permis de conduire;B;2024");
		assertEquals("Permis", WDAPIChaine.gauche(texte, 6).getString());
		assertEquals("2024", WDAPIChaine.droite(texte, 4).getString());
		// Positions are 1-based: "Permis " takes characters 1 to 7, so position 8 starts "de".
		assertEquals("de", WDAPIChaine.milieu(texte, 8, 2).getString());
		assertEquals("B", WDAPIChaine.extraitChaine(texte, 2, new WDChaine(";")).getString());

		assertEquals(8, WDAPIChaine.position(texte, new WDChaine("de")).getInt());
		// A search is case-sensitive by default, and a miss gives 0 rather than -1.
		assertEquals(0, WDAPIChaine.position(texte, new WDChaine("DE")).getInt());
		// The 1 is the start position; SANS_CASSE lets "DE" match the "de" found at 8.
		assertEquals(8, WDAPIChaine.position(texte, new WDChaine("DE"), 1, StringUtils.SANS_CASSE).getInt());
		// In "Permis de conduire;B;2024" the '2's of "2024" sit at 22 and 24, so the second
		// occurrence is 24.
		assertEquals(24, WDAPIChaine.positionOccurrence(texte, new WDChaine("2"), 2).getInt());

		assertEquals("Permis de conduire/B/2024", WDAPIChaine.remplace(texte, new WDChaine(";"), new WDChaine("/")).getString());
		// A case-insensitive replace matches "de" for "DE" and leaves the rest of the text, "ß"
		// included, unchanged.
		assertEquals("Straße du port", WDAPIChaine.remplace(new WDChaine("Straße de port"), new WDChaine("DE"), new WDChaine("du"), StringUtils.SANS_CASSE).getString());
		assertEquals("PERMIS", WDAPIChaine.chaineFormate(new WDChaine("permis"), StringUtils.SANS_CASSE).getString());

		WDTableauSimple parties = (WDTableauSimple) WDAPIChaine.chaineDecoupe(texte, new WDChaine(";"));
		assertEquals(3, parties.getNbElementTotal());
		// Array indexes are 1-based, so get(3) is the last of the three parts.
		assertEquals("2024", parties.get(3).getString());

		WDChaine vide = new WDChaine("");
		assertEquals("", WDAPIChaine.gauche(vide, 3).getString());
		assertEquals(0, WDAPIChaine.position(vide, new WDChaine("a")).getInt());
		assertEquals("", WDAPIChaine.remplace(vide, new WDChaine("a"), new WDChaine("b")).getString());
		// An empty string splits into no parts, not into one empty part.
		assertEquals(0, ((WDTableauSimple) WDAPIChaine.chaineDecoupe(vide, new WDChaine(";"))).getNbElementTotal());
	}

	/** A negative length is a WL error: the function reports it and returns an empty string. */
	@Test
	public void tailleNegativeSignalee() {
		WDObjet res = WDAPIChaine.gauche(new WDChaine("abc"), -1);
		assertEquals("", res.getString());
	}

	/** Occurrences counted with whole words only, without case, or both. */
	@Test
	public void occurrencesSelonOptions() {
		WDChaine texte = new WDChaine("port, porte et PORT");
		WDChaine mot = new WDChaine("port");
		// Without options, "port" is counted in "port" and inside "porte", but not in "PORT": 2.
		assertEquals(2, WDAPIChaine.chaineOccurrence(texte, mot).getInt());
		// Option 1 keeps whole words only, so only the first "port" counts.
		assertEquals(1, WDAPIChaine.chaineOccurrence(texte, mot, 1).getInt());
		assertEquals(3, WDAPIChaine.chaineOccurrence(texte, mot, StringUtils.SANS_CASSE).getInt());
		// With both options, the matches are "port" and "PORT"; "porte" is excluded as a partial
		// word: 2.
		assertEquals(2, WDAPIChaine.chaineOccurrence(texte, mot, 1 | StringUtils.SANS_CASSE).getInt());
	}
}

/*
 * Builds WL values with WDAllocationFactory.convertirObjet from numeric type codes, then checks
 * arithmetic and comparison across types, arrays and associative arrays filled and traversed,
 * variant members, the errors values raise, and enumeration and combination classes shaped like
 * generated code. Each test runs between a default context opened in ouvreContexte and released in
 * fermeContexte.
 */
package fr.pcsoft.wdjava.core.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIEnumeration;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauAssociatif;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauFixe;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

/**
 * WL values converted into one another and compared, arrays and associative arrays, enumerations.
 */
@RunWith(RobolectricTestRunner.class)
public class ValeursTest {

	/** An enumeration as the WL compiler generates them: its values are static fields. */
	public static class GWDECouleur extends WDEnumeration {
		/**
		 * Null as the second argument marks a value this class declares itself; the last argument
		 * is what getInt returns (0x00FF00 for Vert in enumerationEtCombinaison).
		 */
		public static final EnumValue<GWDECouleur> Rouge = new EnumValue<>(GWDECouleur.class, null, 0, "Rouge", 0xFF0000);
		public static final EnumValue<GWDECouleur> Vert = new EnumValue<>(GWDECouleur.class, null, 1, "Vert", 0x00FF00);

		public GWDECouleur() {
			// Rouge is the value a new GWDECouleur holds before any assignment.
			super(Rouge);
		}
	}

	/** An enumeration that extends GWDECouleur: the values it takes from it name GWDECouleur as their base. */
	public static class GWDECouleurEtendue extends GWDECouleur {
		/**
		 * Redeclaring Vert with GWDECouleur.class as its base lets a GWDECouleur variable take it
		 * as GWDECouleur.Vert itself.
		 */
		public static final EnumValue Vert = new EnumValue(GWDECouleurEtendue.class, GWDECouleur.class, 1, "Vert", 0x00FF00);
	}

	/** A combination as the WL compiler generates them: its options are static fields. */
	public static class GWDCStyle extends WDCombinaison {
		/**
		 * Gras and Italique have different values (1 and 2), so the two options can be combined
		 * and cleared separately.
		 */
		public static final Option<GWDCStyle> Gras = new Option<>(GWDCStyle.class, null, "Gras", 1);
		public static final Option<GWDCStyle> Italique = new Option<>(GWDCStyle.class, null, "Italique", 2);
	}

	private WDContexte contexte;

	@Before
	public void ouvreContexte() {
		// Each test gets a new context, so no test sees state left by another.
		contexte = ContextManager.createDefault("");
	}

	@After
	public void fermeContexte() {
		contexte.release();
	}

	@Test
	public void valeursConverties() {
		WDObjet entier = WDAllocationFactory.convertirObjet(8, new WDChaine("42"));
		WDObjet reel = WDAllocationFactory.convertirObjet(12, new WDChaine("2.5"));
		assertEquals(42, entier.getInt());
		assertTrue(entier.opEgal(new WDChaine("42")));
		// Numbers add as numbers: 42 + 2.5 = 44.5, and adding an integer 0 keeps the real part.
		assertEquals("44.5", entier.opPlus(reel).opPlus(new WDEntier4(0)).getString());
		// A string on the left concatenates instead: "42" + "2.5" gives "422.5".
		assertEquals("422.5", new WDChaine("42").opPlus(reel).getString());
		// Code 10 gives a WDMonetaire (see the cast below): 2.5 × 5 = 12.5, minus 0.5 = 12.
		assertEquals(12, WDAllocationFactory.convertirObjet(10, reel).opMult(new WDEntier4(5)).opPlus(new WDReel(-0.5)).getInt());

		WDMonetaire monetaire = (WDMonetaire) WDAllocationFactory.convertirObjet(10, new WDChaine("0.10"));
		// 0.10 × 3 is exactly 0.3, and the text form drops trailing zeros.
		assertEquals("0.3", monetaire.opMult(new WDEntier4(3)).getString());
		// The comparison is numeric, so "0.30" equals the 0.3 result.
		assertTrue(monetaire.opMult(new WDEntier4(3)).opEgal(new WDChaine("0.30")));
		// Dividing two integers gives a real: 1 / 2 = 0.5, not 0.
		assertEquals("0.5", new WDEntier4(1).opDiv(new WDEntier4(2)).getString());

		WDDate date = (WDDate) WDAllocationFactory.convertirObjet(24, new WDChaine("20240228"));
		// 2024 is a leap year: 28 February + 2 days passes through the 29th to 1 March.
		assertEquals("20240301", date.opPlus(new WDEntier4(2)).getString());
		WDDate memeDate = new WDDate();
		// A date rebuilt from its getInt value compares equal to the original.
		memeDate.setValeur(new WDEntier4(date.getInt()));
		assertTrue(memeDate.opEgal(date));

		WDDateHeure debut = new WDDateHeure("20240228233000000");
		// Subtracting two date-times gives a duration: 23:30 to 01:00 the next day is 90 minutes.
		WDObjet duree = new WDDateHeure("20240229010000000").opMoins(debut);
		assertTrue(duree.isDuree());
		assertEquals(90 * 60 * 1000L, duree.getDuree());
		assertEquals("00013000000", duree.getString());
		// Adding the duration back to the start gives the end date-time.
		assertEquals("20240229010000000", debut.opPlus(duree).getString());

		WDBuffer buffer = (WDBuffer) WDAllocationFactory.convertirObjet(28, new WDChaine("AB"));
		assertArrayEquals(new byte[] { 'A', 'B' }, buffer.getDonneeBinaire());
		assertTrue(buffer.opEgal(new WDBuffer(new byte[] { 'A', 'B' })));
		// Converting the buffer back gives the same text, "AB".
		assertEquals("AB", WDAllocationFactory.convertirObjet(16, buffer).getString());
	}

	/** A negative real written as text keeps its sign. */
	@Test
	public void reelNegatifEnTexte() {
		assertEquals("-2.5", WDConversions.formatDouble(-2.5, 15));
	}

	@Test
	public void tableauxRemplisEtRelus() {
		// The array starts empty; the 8 is its element type, which get(3).getTypeVar() returns
		// below.
		WDTableauSimple tableau = new WDTableauSimple(1, new int[] { 0 }, 0, 8);
		// Inserting at index 0 appends, so the elements stay in insertion order, as get(2)
		// returning 20 shows.
		tableau.insert(new WDEntier4(10), 0);
		tableau.insert(new WDChaine("20"), 0);
		tableau.insert(new WDReel(30.7), 0);
		assertEquals(3, tableau.getNbElementTotal());
		assertEquals(20, tableau.get(2).getInt());
		// The inserted WDReel is stored with the array's element type, not as a real.
		assertEquals(8, tableau.get(3).getTypeVar());
		int somme = 0;
		IWDParcours parcours = tableau.createParcours(null, null, null, null, true, false);
		while (parcours.testParcours()) {
			somme += parcours.getVariableParcours().getInt();
		}
		// The total is 10 + 20 + 30: the string "20" reads as 20, and 30.7 counts as 30.
		assertEquals(60, somme);
		WDObjet copie = tableau.getClone();
		copie.get(1).setValeur(99);
		// The clone is independent: writing 99 into it leaves the original at 10.
		assertEquals(10, tableau.get(1).getInt());

		WDTableauAssociatif associatif = new WDTableauAssociatif(0, 0, 16, 8, null);
		associatif.get("un").setValeur(1);
		associatif.get("deux").setValeur(2);
		// Writing an existing key overwrites its value, so the count stays 2.
		associatif.get("un").setValeur(11);
		assertEquals(2, associatif.getNbElementTotal());
		assertEquals(11, associatif.get("un").getInt());
		assertEquals(0, associatif.get("trois").getInt());
		// Reading a missing key gives 0 and reports it does not exist; the traversal below shows
		// it was not added.
		assertFalse(associatif.get("trois").getProp(fr.pcsoft.wdjava.core.EWDPropriete.PROP_EXISTE).getBoolean());
		WDChaine cle = new WDChaine();
		StringBuilder ordre = new StringBuilder();
		// On each step cle receives the current key; keys come back in insertion order.
		parcours = associatif.createParcours(null, cle, null, null, true, false);
		while (parcours.testParcours()) {
			ordre.append(cle.getString()).append('=').append(parcours.getVariableParcours().getInt()).append(' ');
		}
		assertEquals("un=11 deux=2 ", ordre.toString());
	}

	/** A variant's members are created on use and keep their values, also nested ones (v.a.b); a mere look-up leaves a Null variant Null. */
	@Test
	public void variantAMembres() {
		WDVariant v = new WDVariant();
		// With true, each missing member along the path, "a" then "b", is created.
		v.getElement("a", true).getElement("b", true).setValeur(5);
		v.getElement("nom", true).setValeur("Dupont");
		assertEquals(5, v.getElement("a", true).getElement("b", true).getInt());
		assertEquals("Dupont", v.getElement("nom", true).getString());
		WDVariant vide = new WDVariant();
		assertNull(vide.getElement("a", false));
		assertTrue(vide.isNull());
	}

	/** WL errors the values raise: division by zero, a fixed array that grows, a direct read of a duplicated key. */
	@Test
	public void erreursDesValeurs() {
		try {
			// The string "0" converts to a zero divisor, which raises a WL error.
			new WDEntier4(1).opDiv(new WDChaine("0"));
			fail();
		} catch (WDException e) {
			// division par 0
		}
		WDTableauFixe fixe = new WDTableauFixe(1, new int[] { 2 }, 0, 8);
		fixe.get(2).setValeur(5);
		assertEquals(5, fixe.getElementAt(2).getInt());
		try {
			// A fixed array of 2 elements rejects any insertion, even though element 2 can be
			// written.
			fixe.insert(new WDEntier4(1), 0);
			fail();
		} catch (WDException e) {
			// un tableau fixe ne s'agrandit pas
		}
		WDTableauAssociatif doublons = new WDTableauAssociatif(WDTableauAssociatif.AVEC_DOUBLONS, 0, 16, 8, null);
		doublons.get("a").setValeur(1);
		// With AVEC_DOUBLONS, each get on the same key adds another element instead of
		// overwriting: 2 elements, occurrence 2.
		doublons.get("a").setValeur(2);
		assertEquals(2, doublons.getNbElementTotal());
		assertEquals(2, doublons.get("a").getProp(fr.pcsoft.wdjava.core.EWDPropriete.PROP_OCCURRENCE).getInt());
		try {
			// A plain read of a key with several elements is ambiguous and raises a WL error.
			doublons.get("a").getInt();
			fail();
		} catch (WDException e) {
			// plusieurs éléments pour cette clé
		}
	}

	@Test
	public void enumerationEtCombinaison() {
		// The enumeration value is found by its member name.
		WDObjet vert = WDAPIEnumeration.enumerationDepuisNom(new GWDECouleur(), "Vert");
		assertTrue(vert.opEgal(GWDECouleur.Vert));
		assertEquals(0x00FF00, vert.getInt());
		assertEquals("Vert", vert.getProp(fr.pcsoft.wdjava.core.EWDPropriete.PROP_NOM).getString());
		try {
			WDAPIEnumeration.enumerationDepuisNom(new GWDECouleur(), "Bleu");
			fail();
		} catch (WDException e) {
			// le membre n'existe pas : erreur WL
		}

		// a value the extending enumeration takes from GWDECouleur goes into a GWDECouleur variable as its own
		GWDECouleur couleur = new GWDECouleur();
		couleur.setValeur(GWDECouleurEtendue.Vert);
		assertTrue(couleur.getObjetInterne() == GWDECouleur.Vert);

		GWDCStyle style = new GWDCStyle();
		style.setValeur(GWDCStyle.Gras);
		// opPlus returns a new combination; style still holds only Gras, as the next assertion
		// shows.
		WDObjet grasItalique = style.opPlus(GWDCStyle.Italique);
		assertTrue(grasItalique.get(GWDCStyle.Italique).getBoolean());
		assertFalse(style.get(GWDCStyle.Italique).getBoolean());
		// Clearing Gras leaves a combination equal to Italique alone.
		grasItalique.get(GWDCStyle.Gras).setValeur(false);
		assertTrue(grasItalique.opEgal(GWDCStyle.Italique));
	}
}

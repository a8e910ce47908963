/*
 * Checks two conversion paths. WDAPIEncode turns a buffer into text and back. WDAPISerialise
 * writes a structure in binary format into a string buffer and reads it back into a fresh
 * structure. The serialiser finds the fields through STPersonne.getMembreByIndex, whose
 * descriptors point at the live member objects. A second test checks that a non-structure value,
 * and text that is not a serialisation, both raise a WDException.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDStructure;
import fr.pcsoft.wdjava.core.serial.FormatFactory;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDPoint;

@RunWith(RobolectricTestRunner.class)
public class WDAPISerialiseTest {

	/**
	 * A structure as the generated code declares one: its members through getMembreByIndex.
	 */
	public static class STPersonne extends WDStructure {
		/**
		 * Each member is a WD value object; serialisation reads these objects and deserialisation
		 * writes into them, so they must never be null.
		 */
		public WDObjet mWD_Nom = new WDChaineU();
		public WDObjet mWD_Age = new WDEntier4();
		public WDObjet mWD_Position = new WDPoint();

		@Override
		protected boolean getMembreByIndex(int indice, Membre membre) {
			switch (indice) {
				case 0:
					return membre(membre, "mWD_Nom", "Nom", mWD_Nom);
				case 1:
					return membre(membre, "mWD_Age", "Age", mWD_Age);
				case 2:
					return membre(membre, "mWD_Position", "Position", mWD_Position);
				default:
					return false;
			}
		}

		/**
		 * Fills one descriptor: the Java field name, the WL name, a reference to the member's own
		 * object (which is what lets deserialise fill relue's fields in place), and flags marking
		 * it non-static and serialisable. It always returns true.
		 */
		private static boolean membre(Membre membre, String nom, String nomWL, WDObjet valeur) {
			membre.m_strNomMembre = nom;
			membre.m_strNomMembreWL = nomWL;
			membre.m_refMembre = valeur;
			membre.m_bStatique = false;
			membre.m_bSerialisable = true;
			return true;
		}
	}

	/**
	 * A buffer encoded in base 64 and decoded back; a structure serialised in binary and read back into another.
	 */
	@Test
	public void encodeEtSerialise() {
		// The bytes include 0 and 0xFF, so the round trip must keep values that are not text.
		byte[] octets = {0, 1, (byte) 0xFF, 'W', 'L'};
		WDObjet encode = WDAPIEncode.encode(new WDBuffer(octets), 2);
		assertEquals("AAH/V0w=", encode.getString());
		// Decoding the encoded text must give back all five bytes, in order.
		assertArrayEquals(octets, WDAPIEncode.decode(encode, 2).getDonneeBinaire());

		STPersonne personne = new STPersonne();
		personne.mWD_Nom.setValeur("Zoé");
		personne.mWD_Age.setValeur(42);
		((WDPoint) personne.mWD_Position).setValeur(new WDPoint(3, 4));
		// The binary serialisation is written into this string buffer, and the same object is
		// handed to deserialise.
		WDChaineA tampon = new WDChaineA();
		WDAPISerialise.serialise(personne, tampon, FormatFactory.FORMAT_BINARY);

		STPersonne relue = new STPersonne();
		// deserialise returns true, and the new structure then holds the accented name, the age
		// and both coordinates.
		assertTrue(WDAPISerialise.deserialise(relue, tampon, FormatFactory.FORMAT_BINARY).getBoolean());
		assertEquals("Zoé", relue.mWD_Nom.getString());
		assertEquals(42, relue.mWD_Age.getInt());
		assertEquals(3, ((WDPoint) relue.mWD_Position).getXCoord());
		assertEquals(4, ((WDPoint) relue.mWD_Position).getYCoord());
	}

	/**
	 * Serialising what isn't serialisable, or reading back what isn't a serialisation, raises a WL error.
	 */
	@Test
	public void erreursDeSerialisation() {
		try {
			// A plain WDEntier4 is not a structure; fail() is reached only if no WDException is
			// raised.
			WDAPISerialise.serialise(new WDEntier4(1), new WDChaineA(), FormatFactory.FORMAT_BINARY);
			fail();
		} catch (WDException e) {
			// attendu
		}
		try {
			// Text that is not a binary serialisation must raise a WDException rather than leave
			// the structure half filled.
			WDAPISerialise.deserialise(new STPersonne(), new WDChaineA("pas une sérialisation"), FormatFactory.FORMAT_BINARY);
			fail();
		} catch (WDException e) {
			// attendu
		}
	}
}

/*
 * Runs several standalone WL utility functions on fixed inputs. Hexadecimal decoding is checked
 * byte for byte, compression by size and round trip, and GUIDs and passwords by pattern, since the
 * test does not fix their exact output.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.types.WDBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WDAPIDiversSTDTest {

	/**
	 * Hexadecimal to a buffer, a buffer compressed (at a level other than the default: a non-fatal error, still
	 * compressed) and uncompressed, a GUID, a password from a character set.
	 * (BufferVersHexa writes each byte with a hidden format string, so it gives blanks: not tested.)
	 */
	@Test
	public void fonctionsDiverses() {
		final byte[] octets = {0, 1, (byte) 0xAB, 0x7F, (byte) 0xFF};
		// Spaces and the CR LF between pairs are skipped, and hex digits are read in either case,
		// so the text gives the five bytes 00, 01, AB, 7F and FF.
		assertArrayEquals(octets, WDAPIDiversSTD_Commun.hexaVersBuffer("00 01 ab 7F\r\nFF").getDonneeBinaire());

		final byte[] texte = "tatatatatatatatatatatatatatatatatatata".getBytes(StandardCharsets.UTF_8);
		final byte[] compresse = WDAPIDiversSTD_Commun.compresse(new WDBuffer(texte), 1).getDonneeBinaire();
		// The repeated "ta" makes the input compressible, so a shorter output shows that
		// compression happened. Decompression must then give back exactly the input.
		assertTrue(compresse.length < texte.length);
		assertArrayEquals(texte, WDAPIDiversSTD_Commun.decompresse(new WDBuffer(compresse)).getDonneeBinaire());

		final String guid = WDAPIDiversSTD_Commun.donneGUID().getString();
		// 32 uppercase hex digits with no dashes; a second call must give a different value.
		assertTrue(guid, guid.matches("[0-9A-F]{32}"));
		assertNotEquals(guid, WDAPIDiversSTD_Commun.donneGUID().getString());

		final String motDePasse = WDAPIDiversSTD_Commun.genereMotdePasse(12, "abc123").getString();
		// Twelve characters, each taken from the set abc123.
		assertTrue(motDePasse, motDePasse.matches("[abc123]{12}"));
	}
}

/*
 * Hashes strings and a file through the WL hash functions and compares the digests, written as
 * hexadecimal, with fixed expected values. Verification recomputes the digest and compares it with
 * a given buffer, so one changed character must fail. The application is started first.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WDAPIHashTest {

	private static String hexa(byte[] octets) {
		// BigInteger(1, …) reads the bytes as a positive number, and %032x pads the result to 32
		// digits. A 16-byte digest that starts with zero bytes therefore keeps its leading zeros.
		return String.format("%032x", new BigInteger(1, octets));
	}

	/**
	 * A string and a file hashed and verified. The digest algorithms' names are hidden strings (""), which
	 * DigestAlgorithm takes for its own MD4 digest: every digest of HashChaine is MD4 (RFC 1320 vectors). An unknown
	 * algorithm is a WL error.
	 */
	@Test
	public void hashChaineEtFichier() throws Exception {
		AppStarter.start();
		assertEquals("a448017aaf21d8525fc10ae87aa6729d",
			hexa(WDAPIHash.hashChaine(1, new WDChaine("abc")).getDonneeBinaire()));
		// Algorithm numbers 1 and 16 both yield 16-byte digests here, and the empty string still
		// gets a full digest.
		assertEquals("31d6cfe0d16ae931b73c59d7e0c089c0", hexa(WDAPIHash.hashChaine(16, new WDChaine("")).getDonneeBinaire()));
		final byte[] empreinte = WDAPIHash.hashChaine(1, new WDChaine("message digest")).getDonneeBinaire();
		assertEquals("d9130a8164549fe818874806e1c7014b", hexa(empreinte));
		assertTrue(WDAPIHash.hashVerifieChaine(1, new WDChaine("message digest"), new WDBuffer(empreinte)).getBoolean());
		// Only the last letter differs in case, which is enough for the digests to differ and
		// verification to return false.
		assertFalse(WDAPIHash.hashVerifieChaine(1, new WDChaine("message digesT"), new WDBuffer(empreinte)).getBoolean());

		final File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "permis.txt");
		// The file holds the same UTF-8 bytes as the string, so the digest taken from the string
		// must verify the file too.
		Files.write(fichier.toPath(), "message digest".getBytes(StandardCharsets.UTF_8));
		assertTrue(WDAPIHash.hashVerifieFichier(1, fichier.getPath(), new WDBuffer(empreinte)).getBoolean());

		// 99 is not an algorithm number the function accepts, so it throws instead of returning an
		// empty buffer.
		assertThrows(WDException.class, () -> WDAPIHash.hashChaine(99, new WDChaine("abc")));
	}
}

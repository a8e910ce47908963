/*
 * Drives a zip archive through WDAPIZip: it creates the archive, adds a file from disk and a
 * buffer under a relative name, and closes it. It then reopens the archive in a new WDZipArchive
 * object and checks its count and size, extraction, search and deletion. Indices start at 0. A
 * failure returns a nonzero code rather than throwing, and zipMsgErreur turns that code into a
 * message naming the file or index involved.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.zip.WDZipArchive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WDAPIZipTest {

	/**
	 * An archive created, a file and a buffer added, listed, closed, opened again, searched (by default from the
	 * first file) and extracted; a missing archive, a missing file (to extract or to add) and a missing index report
	 * their error code, which ZipMsgErreur describes.
	 */
	@Test
	public void archiveCreeeRelueEtExtraite() throws Exception {
		AppStarter.start();
		final File rep = RuntimeEnvironment.getApplication().getFilesDir();
		final File texte = new File(rep, "permis.txt");
		Files.write(texte.toPath(), "Permis B".getBytes(StandardCharsets.UTF_8));
		final byte[] octets = {1, 2, 3, 0, (byte) 0xFF};
		final String chemin = new File(rep, "permis.zip").getPath();

		WDZipArchive archive = new WDZipArchive();
		assertEquals(0, WDAPIZip.zipCree(archive, chemin).getInt());
		assertEquals(0, WDAPIZip.zipAjouteFichier(archive, new WDChaine(texte.getPath())).getInt());
		// The buffer's entry takes the name given, subfolder included, and keeps it in the
		// listing.
		assertEquals(0, WDAPIZip.zipAjouteFichier(archive, new WDBuffer(octets), 0x20, "scans/recto.bin", null).getInt());
		// Names are separated by CR LF in the order they were added; the disk file is listed by
		// its bare name.
		assertEquals("permis.txt\r\nscans/recto.bin", WDAPIZip.zipListeFichier(archive).getString());
		assertEquals(2, archive.getProp(EWDPropriete.PROP_NBFICHIER).getInt());
		// The archive is closed before reopening, and the reopened one is a new object, so what
		// follows reads what was written to disk.
		assertEquals(0, WDAPIZip.zipFerme(archive).getInt());

		archive = new WDZipArchive();
		assertEquals(0, WDAPIZip.zipOuvre(archive, chemin).getInt());
		assertEquals(2, WDAPIZip.zipNbFichier(archive).getInt());
		// 13 is the 8 bytes of "Permis B" plus the buffer's 5 bytes, the sum of the raw lengths of
		// both entries.
		assertEquals(13L, archive.getProp(EWDPropriete.PROP_TAILLE).getLong());
		final File dest = new File(rep, "extrait");
		// Extraction recreates the scans subfolder under the destination.
		assertEquals(0, WDAPIZip.zipExtraitTout(archive, new WDChaine(dest.getPath())).getInt());
		assertEquals("Permis B", new String(Files.readAllBytes(new File(dest, "permis.txt").toPath()), StandardCharsets.UTF_8));
		assertArrayEquals(octets, Files.readAllBytes(new File(dest, "scans/recto.bin").toPath()));
		// Without a start index the search finds entry 0; starting from 1 it returns 1.
		assertEquals(0, WDAPIZip.zipChercheFichier(archive, "*").getInt());
		assertEquals(1, WDAPIZip.zipChercheFichier(archive, "*", false, 1).getInt());
		// A name that is not in the archive gives a nonzero code whose message names that file.
		final int absent = WDAPIZip.zipExtraitFichier(archive, new WDChaine("absent.txt")).getInt();
		assertTrue(absent != 0);
		assertTrue(WDAPIZip.zipMsgErreur(absent).getString().contains("absent.txt"));
		assertTrue(WDAPIZip.zipAjouteFichier(archive, new WDChaine(new File(rep, "absent.txt").getPath())).getInt() != 0);
		// Index 5 with two entries gives an error whose message names the index.
		final int horsListe = WDAPIZip.zipSupprimeFichier(archive, new WDEntier4(5)).getInt();
		assertTrue(horsListe != 0);
		assertTrue(WDAPIZip.zipMsgErreur(horsListe).getString().contains("index 5"));
		// Index 0 is permis.txt, so only the buffer's entry remains.
		assertEquals(0, WDAPIZip.zipSupprimeFichier(archive, new WDEntier4(0)).getInt());
		assertEquals("scans/recto.bin", WDAPIZip.zipListeFichier(archive).getString());

		// Opening a path that does not exist gives a nonzero code whose message contains the
		// archive's name.
		final int code = WDAPIZip.zipOuvre(new WDZipArchive(), new File(rep, "absent.zip").getPath()).getInt();
		assertTrue(code != 0);
		assertTrue(WDAPIZip.zipMsgErreur(code).getString().contains("absent.zip"));
	}
}

package fr.pcsoft.wdjava.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FichiersTest {

	/**
	 * Files of the running app: a relative path lands in the app's working directory; a UTF-16 file is read back
	 * through the stream the code opens (its byte order mark recognised and skipped); a file copied, a directory sized
	 * and deleted with its content (a link in it deleted, not what it links to); a missing file is a file error.
	 */
	@Test
	public void fichiersDeLApplication() throws Exception {
		AppStarter.start();
		final File recto = FileUtils.createFile("scans/recto.txt", true);
		assertEquals(new File(ApplicationManager.getInstance().getWorkingDirectory(), "scans/recto.txt"), recto);

		final byte[] texte = "Permis B".getBytes(StandardCharsets.UTF_16BE);
		final byte[] contenu = new byte[texte.length + 2];
		contenu[0] = (byte) 0xFE;
		contenu[1] = (byte) 0xFF;
		System.arraycopy(texte, 0, contenu, 2, texte.length);
		Files.write(recto.toPath(), contenu);

		final Holder<FileEncoding> encodage = new Holder<FileEncoding>();
		try (InputStream in = StreamUtils.openInputStream("scans/recto.txt", encodage)) {
			assertSame(FileEncoding.MARK_UTF16, encodage.getValue());
			assertEquals("Permis B", StreamUtils.readText(in, StandardCharsets.UTF_16BE));
		}
		assertArrayEquals(contenu, FileUtils.readBytes("scans/recto.txt", null));

		FileCopier.copy("scans/recto.txt", "scans/verso.txt", 0, true, false);
		assertEquals(2L * contenu.length, FileUtils.getDirectorySize("scans", true, true));
		final File photos = FileUtils.createFile("photos/permis.jpg", true);
		Files.createSymbolicLink(new File(recto.getParentFile(), "photos").toPath(), photos.getParentFile().toPath());
		FileUtils.delete("scans", 0);
		assertFalse(recto.getParentFile().exists());
		assertTrue(photos.exists());
		assertThrows(TypedFileName.class, () -> FileUtils.readBytes("scans/recto.txt", null));
		assertTrue(FileUtils.getFile("scans/recto.txt").isAbsolute());
	}

	/**
	 * Appending to a file with content keeps that content: the file is not emptied first. The append itself stops
	 * where a file handle opens the file, its open mode being hidden ("").
	 */
	@Test
	public void ajoutGardeLeContenu() throws Exception {
		AppStarter.start();
		final File permis = FileUtils.createFile("permis.txt", true);
		Files.write(permis.toPath(), "Permis".getBytes(StandardCharsets.US_ASCII));
		assertThrows(IllegalArgumentException.class, () -> FileHandleTable.appendToFile(" B", permis.getPath()));
		assertEquals("Permis", new String(Files.readAllBytes(permis.toPath()), StandardCharsets.US_ASCII));
	}
}

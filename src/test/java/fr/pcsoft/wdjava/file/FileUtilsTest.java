/*
 * Checks FileUtils.extractPart on Windows and Unix-style paths with combined part flags.
 */
package fr.pcsoft.wdjava.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilsTest {

	/** The parts of a path as fExtraitChemin combines them: drive 1, directory 2, name 4, extension 8. */
	@Test
	public void partiesDUnChemin() {
		// 12 is name 4 plus extension 8; in the last case, where the path has no extension, the
		// same flags give the name alone.
		assertEquals("photo.jpg", FileUtils.extractPart("C:\\doc\\photo.jpg", 12));
		assertEquals("C:\\doc\\", FileUtils.extractPart("C:\\doc\\photo.jpg", 3));
		// 6 is directory 2 plus name 4, so the directory's leading backslash is kept and the
		// extension is dropped.
		assertEquals("\\doc\\photo", FileUtils.extractPart("C:\\doc\\photo.jpg", 6));
		assertEquals(".jpg", FileUtils.extractPart("/sdcard/photo.jpg", 8));
		assertEquals("archive", FileUtils.extractPart("/sdcard/archive", 12));
	}
}

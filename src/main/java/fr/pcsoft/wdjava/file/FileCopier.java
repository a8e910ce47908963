/*
 * Copies one file with java.nio and turns any I/O failure into a TypedFileName that names the
 * source.
 */
package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copie de fichiers.
 */
public final class FileCopier
{
	private FileCopier()
	{
	}

	/**
	 * Copie un fichier.
	 *
	 * @param source       chemin du fichier à copier
	 * @param destination  chemin de la copie (ou répertoire qui la reçoit)
	 * @param options      options de copie (0 : aucune)
	 * @param ecraser      vrai pour remplacer une copie existante
	 * @param garderDate   vrai pour donner à la copie la date de modification de l'original
	 */
	public static void copy(String source, String destination, int options, boolean ecraser, boolean garderDate)
		throws TypedFileName
	{
		final File src = FileUtils.getFile(source);
		File dst = FileUtils.getFile(destination);
		// A directory destination receives the copy under the source's own name; for example,
		// a.txt copied to dir gives dir/a.txt.
		if (dst.isDirectory()) {
			dst = new File(dst, src.getName());
		}
		try {
			if (ecraser) {
				Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			else {
				// Without overwrite, Files.copy fails when the target exists, and that failure
				// becomes a TypedFileName.
				Files.copy(src.toPath(), dst.toPath());
			}
			if (garderDate) {
				dst.setLastModified(src.lastModified());
			}
		}
		catch (IOException e) {
			throw new TypedFileName(source, e.getMessage());
		}
	}
}

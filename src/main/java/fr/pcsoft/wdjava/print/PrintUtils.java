/*
 * Hands a PDF to Android's print service, which lets the user choose the printer. printPdf prints
 * an in-memory buffer directly, or passes a path to printDocument. printDocument resolves the
 * path, checks the file exists and opens it as a stream through printFile. print looks up the
 * current activity's print manager and wraps the stream in a StreamPrintAdapter. It throws
 * PrintException when there is no activity, no service or no job.
 */
package fr.pcsoft.wdjava.print;

import android.app.Activity;
import android.content.Context;
import android.print.PrintJob;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Impression de documents par le service d'impression d'Android (qui fait choisir l'imprimante à l'utilisateur).
 */
public final class PrintUtils {

	private PrintUtils() {
	}

	/**
	 * Liste des imprimantes : Android ne la donne pas aux applications (l'imprimante se choisit dans sa fenêtre
	 * d'impression), elle est donc vide.
	 */
	public static String getPrinterList() {
		return "";
	}

	/** iImprimePDF : le fichier PDF (un chemin, ou son contenu dans un buffer) est confié au service d'impression. */
	public static void printPdf(WDObjet fichier) throws FrameworkException {
		// A binary buffer is printed from memory under the job name document.pdf.
		if (fichier.isMemoBinaire()) {
			print(new ByteArrayInputStream(fichier.getDonneeBinaire()), "document.pdf");
			return;
		}
		printDocument(fichier.getString());
	}

	/** Confie un document (PDF) au service d'impression. */
	public static void printDocument(String chemin) throws PrintException {
		final File f = FileUtils.resolveFile(chemin);
		if (!f.exists()) {
			throw new PrintException("Fichier inexistant : " + f.getPath());
		}
		printFile(f, f.getName());
	}

	static PrintJobInfo printFile(File f, String nomTravail) throws PrintException {
		try {
			// The stream is not closed here because it goes to the adapter. A file that cannot be
			// opened is rethrown as PrintException with its path.
			return print(new FileInputStream(f), nomTravail);
		} catch (IOException e) {
			throw new PrintException(f.getPath(), e.getMessage());
		}
	}

	private static PrintJobInfo print(InputStream flux, String nomTravail) throws PrintException {
		final Activity activite = ActivityHelper.getCurrentActivity();
		final android.print.PrintManager service = activite != null
			? (android.print.PrintManager) activite.getSystemService(Context.PRINT_SERVICE) : null;
		final PrintJob travail = service != null
			? service.print(nomTravail, new StreamPrintAdapter(nomTravail, flux), null) : null;
		if (travail == null) {
			throw new PrintException("Le service d'impression n'est pas disponible.", nomTravail);
		}
		// The job is identified by the hashCode of its id.
		return new PrintJobInfo(travail.getId().hashCode(), nomTravail);
	}
}

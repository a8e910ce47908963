/*
 * PDF error raised as a PrintException, so callers that catch PrintException also catch it; the
 * message and detail pass through unchanged.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.print.PrintException;

/**
 * Erreur d'écriture ou de lecture d'un document PDF.
 */
public class PdfException extends PrintException {

	public PdfException(String message, String detail) {
		super(message, detail);
	}

	public PdfException(String message) {
		super(message);
	}
}

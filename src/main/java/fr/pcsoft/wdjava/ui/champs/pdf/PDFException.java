/*
 * Passes a message and a detail to FrameworkException; PdfReaderView uses the document label as
 * the detail.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur d'ouverture d'un document dans un champ Lecteur PDF.
 */
public class PDFException extends FrameworkException {

	public PDFException(String message, String detail) {
		super(message, detail);
	}
}

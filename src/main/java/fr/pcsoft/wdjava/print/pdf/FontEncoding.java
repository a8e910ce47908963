/*
 * Holds the PDF name of a character encoding; WIN_ANSI is the only value, and every PdfFontName
 * reports it.
 */
package fr.pcsoft.wdjava.print.pdf;

/**
 * Codage des caractères d'une police d'un document PDF (nom PDF du codage).
 */
public enum FontEncoding {
	WIN_ANSI("WinAnsiEncoding");

	private final String value;

	FontEncoding(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}
}

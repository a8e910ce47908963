/*
 * Paper sizes in millimetres in portrait, width first; PrintManager reads A4 through getWith and
 * getHeight to size a page before a document is open.
 */
package fr.pcsoft.wdjava.print;

/**
 * Formats de papier, dimensions en millimètres (en portrait).
 */
public enum PaperFormat {
	A3(297, 420), A4(210, 297), A5(148, 210), LETTER(215.9, 279.4), LEGAL(215.9, 355.6);

	private final double width;
	private final double height;

	PaperFormat(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public final double getWith() {
		return width;
	}

	public final double getHeight() {
		return height;
	}
}

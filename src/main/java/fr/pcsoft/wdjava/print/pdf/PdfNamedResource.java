/*
 * Wraps a standard font as a named PDF resource: its name is the font's getName3 value, and
 * getFontInfo returns the font for its metrics.
 */
package fr.pcsoft.wdjava.print.pdf;

/**
 * Police standard employée par un document PDF : son nom PDF et ses métriques.
 */
public class PdfNamedResource {
	private final StandardFont font;

	public PdfNamedResource(StandardFont font) {
		this.font = font;
	}

	public final String getName() {
		return font.getName3();
	}

	public final StandardFont getFontInfo() {
		return font;
	}
}

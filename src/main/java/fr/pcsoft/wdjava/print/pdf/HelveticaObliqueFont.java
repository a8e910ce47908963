/*
 * Helvetica-Oblique standard font: loadAfmMetrics supplies its metrics, and
 * PdfFontName.HELVETICA_OBLIQUE supplies its name and encoding.
 */
package fr.pcsoft.wdjava.print.pdf;

class HelveticaObliqueFont extends StandardFont {

	@Override
	protected void loadMetrics() {
		loadAfmMetrics();
	}

	@Override
	public PdfFontName getFontType() {
		return PdfFontName.HELVETICA_OBLIQUE;
	}

	@Override
	public String getName3() {
		return getFontType().getName();
	}

	@Override
	public FontEncoding getEncoding2() {
		return getFontType().getEncoding();
	}
}

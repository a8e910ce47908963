/*
 * Plain Helvetica standard font: its metrics come from loadAfmMetrics, and its PDF name and
 * encoding come from PdfFontName.HELVETICA.
 */
package fr.pcsoft.wdjava.print.pdf;

class HelveticaFont extends StandardFont {

	@Override
	protected void loadMetrics() {
		loadAfmMetrics();
	}

	@Override
	public PdfFontName getFontType() {
		return PdfFontName.HELVETICA;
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

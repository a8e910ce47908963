/*
 * Describes the Times italic standard font: metrics come from loadAfmMetrics, and the name and
 * encoding are those held by PdfFontName.TIMES_ITALIC.
 */
package fr.pcsoft.wdjava.print.pdf;

class TimesItalicFont extends StandardFont {

	@Override
	protected void loadMetrics() {
		loadAfmMetrics();
	}

	@Override
	public PdfFontName getFontType() {
		return PdfFontName.TIMES_ITALIC;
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

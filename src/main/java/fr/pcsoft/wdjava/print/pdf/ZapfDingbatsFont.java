/*
 * Describes the ZapfDingbats standard font: metrics come from loadAfmMetrics, and the name and
 * encoding are those held by PdfFontName.ZAPFDINGBATS.
 */
package fr.pcsoft.wdjava.print.pdf;

class ZapfDingbatsFont extends StandardFont {

	@Override
	protected void loadMetrics() {
		loadAfmMetrics();
	}

	@Override
	public PdfFontName getFontType() {
		return PdfFontName.ZAPFDINGBATS;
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

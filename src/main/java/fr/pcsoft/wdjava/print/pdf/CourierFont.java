package fr.pcsoft.wdjava.print.pdf;

/**
 * Cette classe est propre aux métrics de la Police Courier Normal Postscript.
 * 
 */
class CourierFont extends StandardFont {
	CourierFont(){}

	@Override
	protected void loadMetrics() {
		boundsLeft = -23;
		boundsBottom = -250;
		boundsRight = 715;
		boundsTop = 805;
		underlinePosition = -100;
		underlineThickness = 50;
		fixedWidth = 600;
	}

	@Override
	public PdfFontName getFontType() {
		return PdfFontName.COURIER;
	}

	/** {@inheritDoc} */
	@Override
	public String getName3() {
		return getFontType().getName();
	}

	/** {@inheritDoc} */
	@Override
	public FontEncoding getEncoding2() {
		return getFontType().getEncoding();
	}

}

package fr.pcsoft.wdjava.print.pdf;

/**
 * Cette classe est propre aux métrics de la Police Courier Gras Postscript.
 * 
 * @see CourierFont
 */
class CourierBoldFont extends StandardFont {
	CourierBoldFont(){}

	@Override
	protected void loadMetrics() {
		boundsLeft = -113;
		boundsBottom = -250;
		boundsRight = 749;
		boundsTop = 801;
		underlinePosition = -100;
		underlineThickness = 50;
		fixedWidth = 600;
	}
	
	/** {@inheritDoc} */
	@Override
	public PdfFontName getFontType() {
		return PdfFontName.COURIER_BOLD;
	}

	/** {@inheritDoc} */
	@Override
	public FontEncoding getEncoding2() {
		return getFontType().getEncoding();
	}

	/** {@inheritDoc} */
	@Override
	public String getName3() {
		return getFontType().getName();
	}

}

/*
 * Standard Courier Oblique font: loadMetrics sets a fixed bounding box, underline values and one
 * 600-unit width for all glyphs, and the name and encoding come from the COURIER_OBLIQUE constant.
 */
package fr.pcsoft.wdjava.print.pdf;

class CourierObliqueFont extends StandardFont {
	
	/**
	 * The index map argument is not used; construction is the same as with no argument.
	 */
	CourierObliqueFont(PdfFontIndexMap index) {
		this();
	}
	
	@Override
	public String getName3() {
		return getFontType().getName();
	}
	
	@Override
	protected void loadMetrics() {
		this.boundsLeft = -27;
		this.boundsBottom = -250;
		this.boundsRight = 849;
		this.boundsTop = 805;
		
		this.underlinePosition = -100;
		this.underlineThickness = 50;
		
		this.fixedWidth = 600;
	}

	@Override
	public FontEncoding getEncoding2() {
		return getFontType().getEncoding();
	}	
	
	CourierObliqueFont(){
		super();
	}
	
	@Override
	public PdfFontName getFontType() {
		return PdfFontName.COURIER_OBLIQUE;
	}
}

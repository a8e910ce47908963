/*
 * Standard Courier Bold Oblique font: loadMetrics fills a fixed bounding box, underline values and
 * a single 600-unit width for every glyph, while the name and encoding come from the
 * COURIER_BOLD_OBLIQUE constant.
 */
package fr.pcsoft.wdjava.print.pdf;

class CourierBoldObliqueFont extends StandardFont {
	
	@Override
	protected void loadMetrics() {
		this.boundsLeft = -57;
		this.boundsBottom = -250;
		this.boundsRight = 869;
		this.boundsTop = 801;
		
		this.underlinePosition = -100;
		this.underlineThickness = 50;
		
		this.fixedWidth = 600;
	}

	CourierBoldObliqueFont(){
		super();
	}
	
	@Override
	public PdfFontName getFontType() {
		return PdfFontName.COURIER_BOLD_OBLIQUE;
	}
	
	/**
	 * The index map is ignored; this only delegates to the no-argument constructor.
	 */
	CourierBoldObliqueFont(PdfFontIndexMap index) {
		this();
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

/*
 * Lists the fourteen standard PDF font names, all declared with WinAnsiEncoding, and resolves a
 * requested font name to one of them.
 */
package fr.pcsoft.wdjava.print.pdf;

/**
 * Les 14 polices standard d'un document PDF, sous leur nom PDF.
 */
public enum PdfFontName {
	COURIER("Courier"), COURIER_BOLD("Courier-Bold"), COURIER_OBLIQUE("Courier-Oblique"),
	COURIER_BOLD_OBLIQUE("Courier-BoldOblique"), HELVETICA("Helvetica"), HELVETICA_BOLD("Helvetica-Bold"),
	HELVETICA_OBLIQUE("Helvetica-Oblique"), HELVETICA_BOLD_OBLIQUE("Helvetica-BoldOblique"), TIMES("Times-Roman"),
	TIMES_BOLD("Times-Bold"), TIMES_ITALIC("Times-Italic"), TIMES_BOLD_ITALIC("Times-BoldItalic"), SYMBOL("Symbol"),
	ZAPFDINGBATS("ZapfDingbats");

	private final String name;

	PdfFontName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final FontEncoding getEncoding() {
		return FontEncoding.WIN_ANSI;
	}

	/**
	 * @param fontName nom PDF d'une police standard, ou nom d'une police qui commence par celui de sa famille
	 *                 ("Times New Roman", "Courier New"...)
	 * @return la police standard, ou null
	 */
	public static PdfFontName getFontByName(String fontName) {
		if (fontName == null) {
			return null;
		}
		// First pass: the trimmed name equals a PDF name, ignoring case.
		final String s = fontName.trim().toLowerCase();
		for (PdfFontName fn : values()) {
			if (fn.name.equalsIgnoreCase(s)) {
				return fn;
			}
		}
		// Second pass: the name starts with a family, which is the part before any hyphen. The
		// first match in declaration order wins, and each family's plain face comes first. So
		// "Times New Roman" gives TIMES, "Courier New" gives COURIER, and "Arial" or an empty name
		// gives null.
		for (PdfFontName fn : values()) {
			final int tiret = fn.name.indexOf('-');
			if (s.startsWith((tiret > 0 ? fn.name.substring(0, tiret) : fn.name).toLowerCase())) {
				return fn;
			}
		}
		return null;
	}
}

/*
 * Maps each standard PDF font name to one shared metrics object and picks the right family variant
 * for bold and italic flags. findFont turns a name, or a default when the name is unknown, into a
 * variant, then calls getFont. getFont loads metrics on first use. loadAfmMetrics fills the
 * bounding box, underline data and a width table for character codes 32 to 255 from the AFM data
 * the PDF library bundles. The Courier variants shown set fixed values in loadMetrics instead.
 */
package fr.pcsoft.wdjava.print.pdf;

import java.util.HashMap;
import java.util.Map;

import org.apache.fontbox.afm.FontMetrics;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.Encoding;
import org.apache.pdfbox.pdmodel.font.encoding.SymbolEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.ZapfDingbatsEncoding;

/**
 * Cette classe abstraite stocke toutes les informations propres aux polices Postscripts.
 */
public abstract class StandardFont extends FontBase{

	/**
	 * One instance per name, created at class load; getFont returns these same objects, so metrics
	 * loaded for one caller are seen by every caller, and calling reset on one clears them for all
	 * until the next getFont reloads them.
	 */
	private static Map<PdfFontName, StandardFont> FONTS_CACHE = new HashMap<PdfFontName, StandardFont>(14);
	static{
		FONTS_CACHE.put(PdfFontName.COURIER, new CourierFont());
		FONTS_CACHE.put(PdfFontName.COURIER_BOLD, new CourierBoldFont());
		FONTS_CACHE.put(PdfFontName.COURIER_OBLIQUE, new CourierObliqueFont());
		FONTS_CACHE.put(PdfFontName.COURIER_BOLD_OBLIQUE, new CourierBoldObliqueFont());
		
		FONTS_CACHE.put(PdfFontName.HELVETICA, new HelveticaFont());
		FONTS_CACHE.put(PdfFontName.HELVETICA_BOLD, new HelveticaBoldFont());
		FONTS_CACHE.put(PdfFontName.HELVETICA_OBLIQUE, new HelveticaObliqueFont());
		FONTS_CACHE.put(PdfFontName.HELVETICA_BOLD_OBLIQUE, new HelveticaBoldObliqueFont());
		
		FONTS_CACHE.put(PdfFontName.TIMES, new TimesFont());
		FONTS_CACHE.put(PdfFontName.TIMES_BOLD, new TimesBoldFont());
		FONTS_CACHE.put(PdfFontName.TIMES_ITALIC, new TimesItalicFont());
		FONTS_CACHE.put(PdfFontName.TIMES_BOLD_ITALIC, new TimesBoldItalicFont());
		
		FONTS_CACHE.put(PdfFontName.SYMBOL, new SymbolFont());
		FONTS_CACHE.put(PdfFontName.ZAPFDINGBATS, new ZapfDingbatsFont());
	}
	
	/** premier char */
	protected static final int FIRST_CHAR = 32;
	/** dernier char */
	protected static final int LAST_CHAR = 255;
	
	/**
	 * <p>findFont.</p>
	 *
	 * @param quickFontSlice a {@link java.lang.String} object.
	 * @param bold a boolean.
	 * @param italic a boolean.
	 * @param defaultFont a {@link fr.pcsoft.wdjava.print.pdf.PdfFontName} object.
	 * @return a {@link fr.pcsoft.wdjava.print.pdf.StandardFont} object.
	 */
	public static final StandardFont findFont(String quickFontSlice, boolean bold, boolean italic, PdfFontName defaultFont){
		// If the name is not recognised, the default is used; if that is null too, the method
		// returns null.
		PdfFontName fn = PdfFontName.getFontByName(quickFontSlice);
		if(fn == null) fn = defaultFont;
		if(fn != null){
			// Whatever variant the lookup found, the result is the variant of the same family that
			// matches the flags. For example, HELVETICA_BOLD with bold false and italic true
			// becomes HELVETICA_OBLIQUE.
			switch (fn) {
			case COURIER:
				if(bold && italic) fn = PdfFontName.COURIER_BOLD_OBLIQUE;
				else if(bold) fn = PdfFontName.COURIER_BOLD;
				else if(italic) fn = PdfFontName.COURIER_OBLIQUE;
				break;
			case COURIER_BOLD:
				if(bold && italic) fn = PdfFontName.COURIER_BOLD_OBLIQUE;
				else if(italic) fn = PdfFontName.COURIER_OBLIQUE;
				else if(!bold) fn = PdfFontName.COURIER;
				break;
			case COURIER_OBLIQUE:
				if(bold && italic) fn = PdfFontName.COURIER_BOLD_OBLIQUE;
				else if(bold) fn = PdfFontName.COURIER_BOLD;
				else if(!italic) fn = PdfFontName.COURIER;
				break;
				
			// Starting from bold-oblique, the flags strip styles: both false gives COURIER, italic
			// only gives COURIER_OBLIQUE, bold only gives COURIER_BOLD, and both true keeps it.
			case COURIER_BOLD_OBLIQUE:
				if(!bold && !italic) fn = PdfFontName.COURIER;
				else if(!bold) fn = PdfFontName.COURIER_OBLIQUE;
				else if(!italic) fn = PdfFontName.COURIER_BOLD;
				break;
				
				
			case HELVETICA:
				if(bold && italic) fn = PdfFontName.HELVETICA_BOLD_OBLIQUE;
				else if(bold) fn = PdfFontName.HELVETICA_BOLD;
				else if(italic) fn = PdfFontName.HELVETICA_OBLIQUE;
				break;
			case HELVETICA_BOLD:
				if(bold && italic) fn = PdfFontName.HELVETICA_BOLD_OBLIQUE;
				else if(italic) fn = PdfFontName.HELVETICA_OBLIQUE;
				else if(!bold) fn = PdfFontName.HELVETICA;
				break;
			case HELVETICA_OBLIQUE:
				if(bold && italic) fn = PdfFontName.HELVETICA_BOLD_OBLIQUE;
				else if(bold) fn = PdfFontName.HELVETICA_BOLD;
				else if(!italic) fn = PdfFontName.HELVETICA;
				break;
				
			case HELVETICA_BOLD_OBLIQUE:
				if(!bold && !italic) fn = PdfFontName.HELVETICA;
				else if(!bold) fn = PdfFontName.HELVETICA_OBLIQUE;
				else if(!italic) fn = PdfFontName.HELVETICA_BOLD;
				break;
				
			case TIMES:
				if(bold && italic) fn = PdfFontName.TIMES_BOLD_ITALIC;
				else if(bold) fn = PdfFontName.TIMES_BOLD;
				else if(italic) fn = PdfFontName.TIMES_ITALIC;
				break;
			case TIMES_BOLD:
				if(bold && italic) fn = PdfFontName.TIMES_BOLD_ITALIC;
				else if(italic) fn = PdfFontName.TIMES_ITALIC;
				else if(!bold) fn = PdfFontName.TIMES;
				break;
			case TIMES_ITALIC:
				if(bold && italic) fn = PdfFontName.TIMES_BOLD_ITALIC;
				else if(bold) fn = PdfFontName.TIMES_BOLD;
				else if(!italic) fn = PdfFontName.TIMES;
				break;
				
			case TIMES_BOLD_ITALIC:
				if(!bold && !italic) fn = PdfFontName.TIMES;
				else if(!bold) fn = PdfFontName.TIMES_ITALIC;
				else if(!italic) fn = PdfFontName.TIMES_BOLD;
				break;

			// SYMBOL and ZAPFDINGBATS have no styled variants, so the flags are ignored for them.
			default:
				break;
			}
			return getFont(fn);
		}
		return null;
	}

	/**
	 * <p>getFont.</p>
	 *
	 * @param fontName a {@link fr.pcsoft.wdjava.print.pdf.PdfFontName} object.
	 * @return a {@link fr.pcsoft.wdjava.print.pdf.StandardFont} object.
	 */
	public static final StandardFont getFont(PdfFontName fontName)
	{
		// Returns null for a name missing from the map. Metrics are loaded only while all four
		// bounds are zero, which is what hasMetrics tests, so a loaded font is not reloaded.
		StandardFont f = FONTS_CACHE.get(fontName);
		if(f != null && !f.hasMetrics())
			f.loadMetrics();
		return f;
	}

	/**
	 * <p>getFontType.</p>
	 *
	 * @return a {@link fr.pcsoft.wdjava.print.pdf.PdfFontName} object.
	 */
	public abstract PdfFontName getFontType();

	/**
	 * {@inheritDoc}
	 *
	 * @return a int.
	 */
	@Override
    public final int getFirstChar() {
        // Together with LAST_CHAR this gives 224 codes; FontBase.getCharWidth returns 0 outside
        // them and otherwise reads charWidths at index code minus 32.
        return FIRST_CHAR;
    }

	/**
	 * {@inheritDoc}
	 *
	 * @return a int.
	 */
	@Override
    public final int getLastChar() {
        return LAST_CHAR;
    }


	/**
	 * Charge les métriques de la police depuis son fichier AFM (celui que sert la bibliothèque PDF).
	 */
	protected final void loadAfmMetrics() {
		// When the library has no AFM data for the name, every field is left unchanged and the
		// font keeps reporting no metrics.
		final FontMetrics afm = Standard14Fonts.getAFM(getFontType().getName());
		if (afm == null) {
			return;
		}
		final BoundingBox bbox = afm.getFontBBox();
		boundsLeft = bbox.getLowerLeftX();
		boundsBottom = bbox.getLowerLeftY();
		boundsRight = bbox.getUpperRightX();
		boundsTop = bbox.getUpperRightY();
		underlinePosition = afm.getUnderlinePosition();
		underlineThickness = afm.getUnderlineThickness();
		// Symbol and ZapfDingbats use their own encodings, and every other font uses WinAnsi; the
		// encoding turns each code into the glyph name whose width the AFM data holds.
		final Encoding encoding = getFontType() == PdfFontName.SYMBOL ? SymbolEncoding.INSTANCE
			: getFontType() == PdfFontName.ZAPFDINGBATS ? ZapfDingbatsEncoding.INSTANCE : WinAnsiEncoding.INSTANCE;
		// Holds 224 entries, with code 65 stored at index 33. fixedWidth is not touched, so table
		// lookups apply unless a positive fixed width was already set.
		charWidths = new int[LAST_CHAR - FIRST_CHAR + 1];
		for (int c = FIRST_CHAR; c <= LAST_CHAR; c++) {
			// AFM widths are floats, so each is rounded to the nearest int before it is stored.
			charWidths[c - FIRST_CHAR] = Math.round(afm.getCharacterWidth(encoding.getName(c)));
		}
	}
}

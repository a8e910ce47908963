/*
 * Draws a print job onto the current page of a PdfDocument by appending PDF content operators to
 * the page's ContentBuffer. Callers give millimetres measured right and down from the top-left
 * corner of the printable area. x and y turn these into points from PDF's bottom-left origin,
 * applying margins, scale and zoom. A font must be set with createSettings and then applySettings
 * before any text call, because text methods read settings and the document's font registry.
 * Shapes go through printRegionScaled, and images are re-encoded as JPEG and placed by
 * printStream. newPage, cancel and finishDocument drive the document's lifecycle.
 */
package fr.pcsoft.wdjava.print.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.print.PrintException;
import fr.pcsoft.wdjava.print.PrintRenderer;
import fr.pcsoft.wdjava.print.PrintSettings;
import fr.pcsoft.wdjava.print.PrintTask;
import fr.pcsoft.wdjava.print.UnitConverter;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineDash;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineJoin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page en cours d'un document PDF vue comme la surface d'une impression : les coordonnées reçues sont en millimètres
 * depuis le coin haut gauche de la zone imprimable (marges déduites), le contenu est écrit en opérateurs PDF dans le
 * tampon de la page.
 */
public class PdfPage implements PrintRenderer {

	/** Modes de {@link #printRegionScaled} : cadre arrondi, ellipse, trait de (x, y) à (x + largeur, y + hauteur). */
	public static final int REGION_ROUNDED = 1;
	public static final int REGION_ELLIPSE = 2;
	public static final int REGION_LINE = 3;

	/** Drapeaux de {@link #fitText} : centrage horizontal, à droite, coupure aux mots. */
	public static final int TEXT_CENTER = PrintSettings.FLAG_BIT_0;
	public static final int TEXT_RIGHT = PrintSettings.FLAG_BIT_1;
	public static final int TEXT_WORDBREAK = PrintSettings.FLAG_BIT_4;

	/** Mode de {@link #fitText} : mesure seulement (rien n'est écrit). */
	public static final int MODE_MEASURE = 1;

	/**
	 * Byte encoding that escape uses for text, matching the WinAnsiEncoding every standard font is
	 * declared with.
	 */
	private static final Charset ANSI = Charset.forName("windows-1252");
	/**
	 * Distance of a cubic Bézier control point from the end of a quarter ellipse, as a fraction of
	 * the radius; ellipse and rounded scale it by each radius.
	 */
	private static final double KAPPA = 0.5522847498;
	/**
	 * Line height as a multiple of the font size: a 10-point font gives 12-point lines.
	 */
	private static final double INTERLIGNE = 1.2;

	PageObject page;
	private PdfDocument document;
	/**
	 * Font in use, which stays null until applySettings; text methods throw PrintException while
	 * it is null.
	 */
	private PdfFont settings = null;
	/**
	 * scale and zoom multiply every position and size that goes through x and y, including region
	 * and image boxes, but not font sizes, line thickness or corner radii.
	 */
	private double scale = 1d;
	private double zoom = 1d;
	private boolean cancelled = false;
	private PrintTask taskListener = null;
	/**
	 * Named integers set by callers; getNumericProperty throws for a name that was never set.
	 */
	private final Map<String, Integer> properties = new HashMap<String, Integer>();

	/** Police d'impression : la police standard, sa taille (en points) et ses attributs. */
	static final class PdfFont extends PdfPageContent {
		/**
		 * Size in points: it is written to Tf and drives widths, line height, baseline and
		 * decorations.
		 */
		final double size;
		final boolean underline;
		final boolean strikeout;

		PdfFont(PdfNamedResource font, double size, boolean underline, boolean strikeout) {
			super(font);
			this.size = size;
			this.underline = underline;
			this.strikeout = strikeout;
		}
	}

	PdfPage(PageObject page) {
		setPage(page);
	}

	/**
	 * A null page leaves document null, so isRunning returns false and getDocumentName and
	 * getPageCount return their empty values.
	 */
	final void setPage(PageObject page) {
		this.page = page;
		this.document = page != null ? page.getPage() : null;
	}

	final void release() {
		page = null;
		document = null;
		settings = null;
	}

	private ContentBuffer out() {
		return page.getBuffer();
	}

	/**
	 * Left margin plus the scaled distance in points; with scale and zoom at 1, 0 mm maps to the
	 * left margin itself.
	 */
	private double x(double mm) {
		return document.getLeftMargin() + UnitConverter.mmToPt(mm * scale * zoom);
	}

	/**
	 * PDF's y axis grows upward, so the distance is subtracted from the top of the printable area.
	 * On an 842-point page with a 20-point top margin, 0 mm maps to 822 points, and larger values
	 * map lower.
	 */
	private double y(double mm) {
		return document.getPageHeight() - document.getTopMargin() - UnitConverter.mmToPt(mm * scale * zoom);
	}

	private static double pt(double mm) {
		return UnitConverter.mmToPt(mm);
	}

	/**
	 * Each 0–255 component is scaled to 0–1, so 255 gives 1. rg sets the fill colour used by text
	 * and fills, and RG sets the stroke colour.
	 */
	private void color(WDColor c, boolean fill) {
		out().appendDouble(c.getRedComponent() / 255d).appendChar(' ').appendDouble(c.getGreenComponent() / 255d)
			.appendChar(' ').appendDouble(c.getBlueComponent() / 255d).appendString(fill ? " rg\n" : " RG\n");
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public void setScale(double scale) {
		// A zero or negative value resets to 1 instead of collapsing or mirroring coordinates.
		this.scale = scale > 0 ? scale : 1d;
	}

	@Override
	public void setZoom(double zoom) {
		this.zoom = zoom > 0 ? zoom : 1d;
	}

	@Override
	public double getNumericProperty(String name) throws PrintException {
		if (!hasProperty(name)) {
			throw new PrintException(name);
		}
		return properties.get(name);
	}

	@Override
	public boolean hasProperty(String name) throws PrintException {
		return properties.containsKey(name);
	}

	@Override
	public void setProperty(String name, int value) throws PrintException {
		properties.put(name, value);
	}

	@Override
	public WDObjet getProperty(int property) {
		// 1 gives the printable width, 2 the printable height, and any other value the page count.
		switch (property) {
			case 1:
				return new WDReel(getWidth());
			case 2:
				return new WDReel(getHeight());
			default:
				return new WDReel(getPageCount());
		}
	}

	// ------------------------------------------------------------------ texte

	@Override
	public PrintSettings createSettings(String name, double size, boolean bold, boolean italic, boolean underline,
		boolean strikeout, int flags) {
		final StandardFont font = StandardFont.findFont(name, bold, italic, PdfFontName.HELVETICA);
		final PdfFont f = new PdfFont(new PdfNamedResource(font), size, underline, strikeout);
		// setPaperSize holds the text colour here: drawText reads it back through getPaperSize, so
		// new settings draw in black.
		f.setPaperSize(WDColor.getBlack());
		return f;
	}

	@Override
	public void applySettings(PrintSettings settings) throws PrintException {
		// The cast requires settings made by createSettings. Registering the font with the
		// document lets drawText find it through getFont.
		this.settings = (PdfFont) settings;
		document.addFont(this.settings.getStream());
	}

	@Override
	public PrintSettings getSettings() {
		return settings;
	}

	@Override
	public boolean isFontAvailable(String fontName) throws PrintException {
		return PdfFontName.getFontByName(fontName) != null;
	}

	/** @return la largeur du texte en millimètres dans la police donnée (ou la police en cours) à la taille donnée */
	@Override
	public double measureWidth(String text, double size, PrintSettings settings) throws PrintException {
		final PdfFont f = settings != null ? (PdfFont) settings : this.settings;
		if (f == null) {
			throw new PrintException(text);
		}
		final StandardFont font = f.getStream().getFontInfo();
		long unites = 0;
		for (int i = 0; i < text.length(); i++) {
			unites += font.getCharWidth(text.charAt(i));
		}
		// Character widths are in thousandths of the font size. For example, three characters of
		// width 556 at 10 points give 16.68 points, which are then converted to millimetres. A
		// size of 0 or less uses the font's own size, and empty text gives 0.
		return UnitConverter.ptToMm(unites * (size > 0 ? size : f.size) / 1000d);
	}

	/** @return la hauteur d'une ligne de la police en cours, en millimètres */
	public final double getLineHeight() {
		return settings != null ? UnitConverter.ptToMm(settings.size * INTERLIGNE) : 0;
	}

	/**
	 * Ecrit un texte dans la zone donnée (largeur ou hauteur <= 0 : sans limite), ligne par ligne, avec la police en
	 * cours.
	 * @return le nombre de caractères du texte qui tiennent dans la zone
	 */
	@Override
	public int fitText(String text, double x, double y, double width, double height, int flags, int mode)
		throws PrintException {
		if (settings == null) {
			throw new PrintException(text);
		}
		final double hLigne = getLineHeight();
		final List<int[]> lignes = splitLines(text, width, (flags & TEXT_WORDBREAK) != 0);
		int ecrits = 0;
		double yl = y;
		for (int[] l : lignes) {
			// Stops at the first line whose bottom would pass the zone's bottom. The small
			// tolerance lets a line that ends exactly on the edge still fit after rounding. A
			// height of 0 or less never stops.
			if (height > 0 && yl + hLigne > y + height + 1e-6) {
				break;
			}
			final String s = text.substring(l[0], l[1]);
			// In measure mode, lines are only counted, so a caller can learn how much text fits
			// before drawing it.
			if (mode != MODE_MEASURE) {
				double xl = x;
				// Alignment needs a width, and centring wins when both flags are set. A 30 mm line
				// in a 50 mm zone is shifted 10 mm when centred and 20 mm when right-aligned.
				if (width > 0 && (flags & (TEXT_CENTER | TEXT_RIGHT)) != 0) {
					final double libre = width - measureWidth(s, 0, null);
					xl += (flags & TEXT_CENTER) != 0 ? libre / 2 : libre;
				}
				drawText(s, xl, yl);
			}
			// The third entry is the index just after the line's separator, so the result counts
			// every character consumed, including newlines and break spaces. It is 0 when not even
			// the first line fits.
			ecrits = l[2];
			yl += hLigne;
		}
		return ecrits;
	}

	/** Découpe le texte en lignes {début, fin, fin avec le séparateur} aux retours à la ligne et à la largeur. */
	private List<int[]> splitLines(String text, double width, boolean coupe) throws PrintException {
		final List<int[]> lignes = new ArrayList<int[]>();
		int debut = 0;
		final int n = text.length();
		// Testing debut <= n lets an empty text, or one ending in a newline, still produce a final
		// empty line; an empty text gives the single line {0, 0, 0}.
		while (debut <= n) {
			int fin = text.indexOf('\n', debut);
			if (fin < 0) {
				fin = n;
			}
			// A carriage return before the newline is kept out of the line's text: "ab\r\ncd"
			// gives {0, 2, 4} and then {4, 6, 6}.
			int finTexte = fin > debut && text.charAt(fin - 1) == '\r' ? fin - 1 : fin;
			if (coupe && width > 0) {
				while (debut < finTexte && measureWidth(text.substring(debut, finTexte), 0, null) > width) {
					// la plus longue ligne qui tient et finit avant un espace, sinon le mot coupé
					int coupure = -1;
					for (int e = text.indexOf(' ', debut); e >= 0 && e < finTexte; e = text.indexOf(' ', e + 1)) {
						if (measureWidth(text.substring(debut, e), 0, null) > width) {
							break;
						}
						coupure = e;
					}
					// A break needs a space after the line's start; the next line begins after
					// that space, so the space is not drawn.
					if (coupure > debut) {
						lignes.add(new int[] {debut, coupure, coupure + 1});
						debut = coupure + 1;
					} else {
						// With no usable space, the word is cut at its longest fitting prefix. At
						// least one character is always taken, so the loop advances even when a
						// single character is wider than the zone.
						int c = debut + 1;
						while (c < finTexte && measureWidth(text.substring(debut, c + 1), 0, null) <= width) {
							c++;
						}
						lignes.add(new int[] {debut, c, c});
						debut = c;
					}
				}
			}
			// The rest of the hard line, which now fits; its third entry steps past the newline
			// but never past the end of the text.
			lignes.add(new int[] {debut, finTexte, Math.min(fin + 1, n)});
			if (fin >= n) {
				break;
			}
			debut = fin + 1;
		}
		return lignes;
	}

	private void drawText(String s, double xmm, double ymm) throws PrintException {
		// The font must be registered with the document under this name, which applySettings and
		// newPage do.
		final FontResource resource = document.getFont(settings.getStream().getName());
		if (resource == null) {
			throw new PrintException(settings.getStream().getName());
		}
		final StandardFont font = settings.getStream().getFontInfo();
		// The baseline is lowered from the requested top by the font's top bound at this size, so
		// the tallest glyphs start at ymm.
		final double base = y(ymm) - settings.size * font.getBoundsTop() / 1000d;
		final double xpt = x(xmm);
		final ContentBuffer b = out();
		final WDColor c = settings.getPaperSize() != null ? settings.getPaperSize() : WDColor.getBlack();
		b.appendString("BT\n");
		color(c, true);
		b.appendString("/F").appendInt(resource.getObjectId()).appendChar(' ').appendDouble(settings.size)
			.appendString(" Tf\n");
		// Orientation is in tenths of a degree: 900 rotates the text 90 degrees about its start
		// point through the Tm matrix. With 0, Td only moves to the start point.
		final int angle = settings.getOrientation();
		if (angle != 0) {
			final double r = Math.toRadians(angle / 10d);
			b.appendDouble(Math.cos(r)).appendChar(' ').appendDouble(Math.sin(r)).appendChar(' ')
				.appendDouble(-Math.sin(r)).appendChar(' ').appendDouble(Math.cos(r)).appendChar(' ').appendDouble(xpt)
				.appendChar(' ').appendDouble(base).appendString(" Tm\n");
		} else {
			b.appendDouble(xpt).appendChar(' ').appendDouble(base).appendString(" Td\n");
		}
		b.appendChar('(').appendString(escape(s)).appendString(") Tj\nET\n");
		// Decorations are separate strokes drawn after the text object, and only for unrotated
		// text.
		if ((settings.underline || settings.strikeout) && angle == 0) {
			final double largeur = UnitConverter.mmToPt(measureWidth(s, 0, null));
			// The line thickness is at least 50 thousandths of the font size, which is 0.5 points
			// at 10 points.
			final double epaisseur = Math.max(font.underlineThickness, 50) * settings.size / 1000d;
			b.appendDouble(epaisseur).appendString(" w\n");
			color(c, false);
			if (settings.underline) {
				final double yu = base + font.underlinePosition * settings.size / 1000d;
				line(xpt, yu, xpt + largeur, yu);
			}
			if (settings.strikeout) {
				// The strike line sits 30% of the font size above the baseline, which is 3 points
				// at 10 points.
				final double ys = base + settings.size * 0.3;
				line(xpt, ys, xpt + largeur, ys);
			}
		}
	}

	private void line(double x1, double y1, double x2, double y2) {
		out().appendDouble(x1).appendChar(' ').appendDouble(y1).appendString(" m ").appendDouble(x2).appendChar(' ')
			.appendDouble(y2).appendString(" l S\n");
	}

	/** Chaîne littérale PDF en codage WinAnsi, les caractères hors ASCII en octal. */
	private static String escape(String s) {
		final StringBuilder sb = new StringBuilder(s.length());
		// Characters that windows-1252 cannot map become the charset's replacement byte.
		for (byte o : s.getBytes(ANSI)) {
			final int c = o & 0xFF;
			// Parentheses and backslash delimit a PDF literal string, so they are escaped.
			if (c == '(' || c == ')' || c == '\\') {
				sb.append('\\').append((char) c);
			} else if (c < 32 || c > 126) {
				// Control and non-ASCII bytes become a backslash and three octal digits. OR-ing
				// with 0x200 always gives a leading octal 1, which is dropped: byte 233 gives 1351
				// and then 351, and byte 9 gives 011.
				sb.append('\\').append(Integer.toOctalString(0x200 | c).substring(1));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ formes

	/** Cadre (trait de l'épaisseur donnée si la couleur n'est pas null, fond si la couleur de fond n'est pas null). */
	@Override
	public void printRegion(double x, double y, double width, double height, double thickness, WDColor color,
		WDColor fillColor, PaintStyle style) throws PrintException {
		// Mode 0 selects the plain rectangle.
		printRegionScaled(x, y, width, height, thickness, color, fillColor, style, 0, 0, 0);
	}

	@Override
	public void printRegionScaled(double x, double y, double width, double height, double thickness, WDColor color,
		WDColor fillColor, PaintStyle style, int mode, double scaleX, double scaleY) throws PrintException {
		final ContentBuffer b = out();
		// A null colour or an INVISIBLE dash means no outline, and a null or transparent fill
		// means no fill; with neither, nothing is written.
		final boolean trait = color != null && (style == null || style.getDash() != LineDash.INVISIBLE);
		final boolean fond = fillColor != null && !fillColor.isTransparent();
		if (!trait && !fond) {
			return;
		}
		// q and Q save and restore the graphics state, so the line style and colours set here do
		// not reach later drawing.
		b.appendString("q\n");
		// Without a style, a continuous butt-capped style is built from thickness.
		if (trait) {
			(style != null ? style : createStyle(thickness, LineDash.CONTINUOUS, LineCap.BUTT)).writeOperator();
			color(color, false);
		}
		if (fond) {
			color(fillColor, true);
		}
		// Because y is flipped, a positive height puts y2 below y1, hence the min and abs calls
		// below.
		final double x1 = x(x), y1 = y(y), x2 = x(x + width), y2 = y(y + height);
		switch (mode) {
			// A line is stroked and the state restored here, which skips the shared paint
			// operator.
			case REGION_LINE:
				line(x1, y1, x2, y2);
				b.appendString("Q\n");
				return;
			case REGION_ELLIPSE:
				ellipse(b, (x1 + x2) / 2, (y1 + y2) / 2, Math.abs(x2 - x1) / 2, Math.abs(y2 - y1) / 2);
				break;
			case REGION_ROUNDED:
				// The corner radii are scaleX and scaleY in millimetres, each clamped to half the
				// box so opposite corners never overlap.
				rounded(b, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1),
					Math.min(pt(scaleX), Math.abs(x2 - x1) / 2), Math.min(pt(scaleY), Math.abs(y2 - y1) / 2));
				break;
			default:
				b.appendDouble(Math.min(x1, x2)).appendChar(' ').appendDouble(Math.min(y1, y2)).appendChar(' ')
					.appendDouble(Math.abs(x2 - x1)).appendChar(' ').appendDouble(Math.abs(y2 - y1)).appendString(" re\n");
				break;
		}
		// B fills then strokes, S only strokes, and f only fills.
		b.appendString(trait && fond ? "B\n" : trait ? "S\n" : "f\n").appendString("Q\n");
	}

	private static void curve(ContentBuffer b, double... p) {
		for (double v : p) {
			b.appendDouble(v).appendChar(' ');
		}
		b.appendString("c\n");
	}

	/**
	 * Four quarter curves run counter-clockwise from the rightmost point, with control points
	 * KAPPA times the radius from each end.
	 */
	private static void ellipse(ContentBuffer b, double cx, double cy, double rx, double ry) {
		final double kx = rx * KAPPA, ky = ry * KAPPA;
		b.appendDouble(cx + rx).appendChar(' ').appendDouble(cy).appendString(" m\n");
		curve(b, cx + rx, cy + ky, cx + kx, cy + ry, cx, cy + ry);
		curve(b, cx - kx, cy + ry, cx - rx, cy + ky, cx - rx, cy);
		curve(b, cx - rx, cy - ky, cx - kx, cy - ry, cx, cy - ry);
		curve(b, cx + kx, cy - ry, cx + rx, cy - ky, cx + rx, cy);
	}

	/**
	 * Starts on the bottom edge just past the left corner (y is the lower coordinate), then
	 * alternates straight edges and quarter curves counter-clockwise back to the start.
	 */
	private static void rounded(ContentBuffer b, double x, double y, double w, double h, double rx, double ry) {
		final double kx = rx * KAPPA, ky = ry * KAPPA;
		b.appendDouble(x + rx).appendChar(' ').appendDouble(y).appendString(" m\n");
		b.appendDouble(x + w - rx).appendChar(' ').appendDouble(y).appendString(" l\n");
		curve(b, x + w - rx + kx, y, x + w, y + ry - ky, x + w, y + ry);
		b.appendDouble(x + w).appendChar(' ').appendDouble(y + h - ry).appendString(" l\n");
		curve(b, x + w, y + h - ry + ky, x + w - rx + kx, y + h, x + w - rx, y + h);
		b.appendDouble(x + rx).appendChar(' ').appendDouble(y + h).appendString(" l\n");
		curve(b, x + rx - kx, y + h, x, y + h - ry + ky, x, y + h - ry);
		b.appendDouble(x).appendChar(' ').appendDouble(y + ry).appendString(" l\n");
		curve(b, x, y + ry - ky, x + rx - kx, y, x + rx, y);
	}

	/** Style de trait de la page (épaisseur en millimètres). */
	public final PaintStyle createStyle(double thickness, LineDash dash, LineCap cap) {
		// A thickness of 0 or less becomes 0.1 mm; the thickness is converted to points and uses
		// mitre joins.
		return new BluetoothError(this, pt(thickness > 0 ? thickness : 0.1), dash, cap, LineJoin.MITER);
	}

	// ------------------------------------------------------------------ images

	@Override
	public void printBitmap(double x, double y, double width, double height, double thickness, WDColor color,
		PaintStyle style, Dessin image) throws PrintException {
		final Canvas2 canvas = image.getImagePeintre(4, false);
		if (canvas == null) {
			throw new PrintException(image.getCheminImage());
		}
		drawPicture(canvas, x, y, width, height);
		// The frame is drawn over the picture only when there is a colour and a positive
		// thickness, and it is never filled.
		if (color != null && thickness > 0) {
			printRegion(x, y, width, height, thickness, color, null, style);
		}
	}

	@Override
	public void drawPicture(Canvas2 picture, double x, double y, double width, double height) throws PrintException {
		final Object image = picture.getNativeImage();
		// Only an Android Bitmap can be encoded; any other native image throws.
		if (!(image instanceof Bitmap)) {
			throw new PrintException();
		}
		// Opaque JPEG (the image's transparent parts on white paper), the format of the document's images
		final Bitmap source = (Bitmap) image;
		final Bitmap opaque = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(opaque);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(source, 0, 0, null);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes at quality 90; a failed encoding throws.
		if (!opaque.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
			throw new PrintException();
		}
		final byte[] jpeg = out.toByteArray();
		printStream(new ByteArrayInputStream(jpeg), picture.getWidth(), picture.getHeight(), jpeg.length, x, y, width,
			height);
	}

	/** Image JPEG (ses octets, ses dimensions en pixels) placée dans le rectangle donné. */
	@Override
	public void printStream(InputStream stream, int imageWidth, int imageHeight, long length, double x, double y,
		double width, double height) throws PrintException {
		// The image becomes a document object, and its id names it /Im<id> in the Do operator.
		final StreamObject image = new StreamObject(stream, imageWidth, imageHeight, length);
		document.addElement(image);
		// A width or height of 0 or less falls back to the pixel size taken as points, so 100
		// pixels measure 100 points.
		final double w = width > 0 ? width : UnitConverter.ptToMm(imageWidth);
		final double h = height > 0 ? height : UnitConverter.ptToMm(imageHeight);
		// The cm matrix stretches PDF's unit image square to the box in points and moves its
		// origin to the box's lower-left corner, which is y + h once flipped. q and Q keep the
		// matrix from affecting later drawing.
		out().appendString("q\n").appendDouble(x(x + w) - x(x)).appendString(" 0 0 ").appendDouble(y(y) - y(y + h))
			.appendChar(' ').appendDouble(x(x)).appendChar(' ').appendDouble(y(y + h)).appendString(" cm\n/Im")
			.appendInt(image.getObjectId()).appendString(" Do\nQ\n");
	}

	@Deprecated
	@Override
	public void printLegacy(Object source, double x, double y, double width, double height, double sourceX,
		double sourceY, double sourceWidth, double sourceHeight, int mode) throws PrintException {
		Canvas2 canvas = source instanceof Dessin ? ((Dessin) source).getImagePeintre(4, false) : (Canvas2) source;
		// Cropping happens only when a source size is given, with its coordinates truncated to
		// whole pixels.
		if (canvas != null && sourceWidth > 0 && sourceHeight > 0) {
			canvas = canvas.crop((int) sourceX, (int) sourceY, (int) sourceWidth, (int) sourceHeight);
		}
		if (canvas == null) {
			throw new PrintException();
		}
		drawPicture(canvas, x, y, width, height);
	}

	@Deprecated
	@Override
	public void printLegacySimple(Object source, double x, double y, double width, double height, int mode)
		throws PrintException {
		printLegacy(source, x, y, width, height, 0, 0, 0, 0, mode);
	}

	// ------------------------------------------------------------------ document

	@Override
	public void setMargins(double left, double top, double right, double bottom) {
		// Millimetres are converted to points and passed as left, right, top, bottom, an order
		// unlike this method's.
		document.setMargins(pt(left), pt(right), pt(top), pt(bottom));
	}

	@Override
	public double getMarginLeft() {
		return UnitConverter.ptToMm(document.getLeftMargin());
	}

	@Override
	public double getMarginTop() {
		return UnitConverter.ptToMm(document.getTopMargin());
	}

	/** @return la largeur imprimable de la page en millimètres */
	@Override
	public double getWidth() {
		return UnitConverter.ptToMm(document.getPageWidth() - document.getLeftMargin() - document.getRightMargin());
	}

	/** @return la hauteur imprimable de la page en millimètres */
	@Override
	public double getHeight() {
		return UnitConverter.ptToMm(document.getPageHeight() - document.getTopMargin() - document.getBottomMargin());
	}

	@Override
	public void setOrientation(int orientation) throws PrintException {
		// 2 passes false; any other value passes true.
		document.setOrientation(orientation != 2);
	}

	@Override
	public void beginDocument() {
		cancelled = false;
		if (taskListener != null) {
			taskListener.run();
		}
	}

	/** Passe à une nouvelle page. */
	public final void newPage() throws PrintException {
		// Re-registers the font in use after beginPage, as applySettings does, so text on the new
		// page still finds it.
		document.beginPage();
		if (settings != null) {
			document.addFont(settings.getStream());
		}
	}

	@Override
	public void finishDocument() throws PrintException {
		final PdfDocument doc = document;
		// finish receives false after cancel, and close follows.
		doc.finish(!cancelled);
		doc.close();
	}

	@Override
	public void cancel() throws PrintException {
		// Only sets a flag: finishDocument then calls finish(false).
		cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isRunning() {
		// False once the page is released or the job is cancelled.
		return document != null && !cancelled;
	}

	@Override
	public void setTaskListener(PrintTask task) {
		taskListener = task;
	}

	@Override
	public boolean handleEvent(int event, WDObjet value) {
		return false;
	}

	@Override
	public String getDocumentName() {
		return document != null ? document.getFilePath() : "";
	}

	@Override
	public int getPageCount() {
		return document != null ? document.getObjects().getPageCount() : 0;
	}

	@Override
	public int getCurrentPage() {
		return getPageCount();
	}

	@Override
	public String getStatusText(boolean detailed) {
		// Detailed form: the file path with the page count in brackets; otherwise, the count
		// alone.
		return detailed ? getDocumentName() + " (" + getPageCount() + ")" : String.valueOf(getPageCount());
	}
}

/*
 * Checks the app's drawing code against real pixels. Robolectric's native graphics mode renders
 * into actual bitmaps, so each test draws, reads pixels back with getPixel or the Pixel property,
 * and compares colour channels, with margins where edges blend. AppStarter.start runs first in
 * every test to set up the app. Colours given to WL calls are BGR and are converted with
 * ColorUtils2, while getPixel returns ARGB.
 */
package fr.pcsoft.wdjava.ui.dessin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;

import fr.pcsoft.wdjava.api.WDAPIDivers;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Painter;
import fr.pcsoft.wdjava.ui.dessin.peintre.Pen;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.degrade.WDDegradeFactory;
import fr.pcsoft.wdjava.ui.svg.SvgDocument;

/**
 * Colours, gradients, borders, fonts, drawing into an image, SVG and the screen size, on the running app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DessinTest {

	private static Bitmap draw(View view) {
		// Sized from the view, so the view must already be laid out: a zero width or height makes
		// createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A frame with a gradient background (WL colours are BGR) and a font applied to the window's view. */
	@Test
	public void styleTheWindow() throws Exception {
		AppStarter.start();
		final WDFenetre fenetre = GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire;
		final View vue = fenetre.getCompConteneur();

		assertEquals(0xFF0000FF, ColorUtils2.toArgb(0xFF0000)); // WL blue
		// rectangle frame, green border 4 px wide, horizontal gradient from red to blue
		final Cadre cadre = WDCadreFactory.creerCadre_GEN(17, 0x00FF00, 0, WDDegradeFactory.creerDegrade_GEN(new int[] {0x0000FF, 0xFF0000}, 0, null), 0, 0, 4, Cadre.STYLE_SOLID);
		fenetre.setCadreExterieur(cadre);
		final Bitmap rendu = draw(vue);
		final int milieu = rendu.getHeight() / 2;
		// x 1 lies within the 4 px green border.
		assertEquals(0xFF00FF00, rendu.getPixel(1, milieu));
		// x 8 and width - 9 are past the border on each side, so they sample the gradient near its
		// two ends.
		final int gauche = rendu.getPixel(8, milieu), droite = rendu.getPixel(rendu.getWidth() - 9, milieu);
		assertTrue(ColorUtils2.red(gauche) > 200 && ColorUtils2.blue(gauche) < 50);
		assertTrue(ColorUtils2.blue(droite) > 200 && ColorUtils2.red(droite) < 50);

		final TextView texte = new TextView(vue.getContext());
		((ViewGroup) vue).addView(texte);
		// The flags combined here give bold, underlined text, as the next two checks read back.
		new FontInstance("serif", 12, 1 | 4).applyTo(texte);
		assertTrue(texte.getTypeface().isBold());
		assertTrue(texte.getPaint().isUnderlineText());
		final DisplayMetrics metrics = vue.getResources().getDisplayMetrics();
		// The size is in points, so 12 pt is converted with the display metrics; half a pixel of
		// tolerance covers rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 12, metrics), texte.getTextSize(), 0.5f);
	}

	/** Frames drawn in a rectangle away from the origin, as the planning draws its appointments. */
	@Test
	public void framesDrawnInARect() throws Exception {
		AppStarter.start();
		final Bitmap rendu = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(rendu);
		// a top line (red, 4 px) spans its rectangle only
		WDCadreFactory.creerCadre_GEN(13, 0x0000FF, 0, -1, 0, 0, 4, Cadre.STYLE_SOLID).drawInRect(canvas, new Rect(50, 80, 150, 100));
		// A fresh bitmap is transparent, so the untouched pixel reads 0: x 20 is left of the
		// rectangle starting at 50, so the line stops at its rectangle.
		assertEquals(0, rendu.getPixel(20, 80));
		assertEquals(0xFFFF0000, rendu.getPixel(148, 80));
		// sides of different colours (top red, right green, bottom blue, left black; 4 px), rounded corners of 20 px,
		// copied as a style copies it, drawn twice: the bottom-right corner blends bottom (blue) into right (green)
		final Cadre cadre = WDCadreFactory.creerCadre_GEN(0xFFFFFF, new int[] {0x0000FF, 4, 1, 0x00FF00, 4, 1, 0xFF0000, 4, 1, 0, 4, 1},
				new int[] {20, 20, 20, 20, 20, 20, 20, 20}).copy();
		cadre.drawInRect(canvas, new Rect(0, 0, 100, 60));
		// The second copy lands in the right half; both checks below fall in its bottom-right
		// corner.
		cadre.drawInRect(canvas, new Rect(100, 0, 200, 60));
		// (182, 57) is 3 px above the bottom edge at 60 and 18 px from the right edge at 200,
		// inside the 20 px corner, so it takes the bottom colour; (197, 42) is 3 px from the right
		// edge and 18 px above the bottom, so it takes the right colour.
		final int bas = rendu.getPixel(182, 57), droite = rendu.getPixel(197, 42);
		assertTrue(ColorUtils2.blue(bas) > 200 && ColorUtils2.green(bas) < 50);
		assertTrue(ColorUtils2.green(droite) > 200 && ColorUtils2.blue(droite) < 50);
	}

	/** Drawing functions paint into an Image whose pixels are read back through its Pixel property. */
	@Test
	public void drawIntoAnImage() throws Exception {
		AppStarter.start();
		final WDImage image = new WDImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		final Painter peintre = ((BitmapImage) image.getImagePeintre(4, false)).getPainter();
		final Pen crayon = peintre.createPen(Painter.MODE_FILL);
		crayon.setBrushStyle(0xFFFF0000, 255, peintre);
		peintre.setStyle(crayon, 0);
		assertTrue(peintre.fillRect(0, 0, 10, 10));
		crayon.setBrushStyle(0xFF0000FF, 255, peintre);
		crayon.setMode(Painter.MODE_STROKE);
		assertTrue(peintre.drawLine(15, 0, 15, 10, crayon));
		// Flood fill from (19, 5) is bounded by the line at x 15, so only the part to its right
		// turns green.
		assertTrue(peintre.fillRegion(19, 5, 0xFF00FF00));

		// Pixel[x][y], 1-based, read back as WL (BGR) colours: red square, blue line, green region right of the line
		assertEquals(0x0000FF, image.getProp(EWDPropriete.PROP_PIXEL).get(3).get(4).getInt());
		assertEquals(0xFF0000, image.getProp(EWDPropriete.PROP_PIXEL).get(16).get(5).getInt());
		// Pixel[20][10] is the bottom-right pixel (19, 9), inside the filled region.
		assertEquals(0x00FF00, image.getProp(EWDPropriete.PROP_PIXEL).get(20).get(10).getInt());
		assertEquals(20, image.getProp(EWDPropriete.PROP_LARGEUR).getInt());
	}

	/** An SVG file parsed and drawn: a red square, a blue circle over it, a path filled with a gradient. */
	@Test
	public void svgFileDrawn() throws Exception {
		AppStarter.start();
		final java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "dessin.svg");
		try (java.io.FileWriter out = new java.io.FileWriter(file)) {
			out.write("<svg xmlns='http://www.w3.org/2000/svg' width='20mm' height='10mm' viewBox='0 0 200 100'>"
					+ "<defs><linearGradient id='g' x1='0' y1='0' x2='1' y2='0'><stop offset='0' stop-color='#00ff00'/>"
					+ "<stop offset='100%' style='stop-color:rgb(255,255,0)'/></linearGradient></defs>"
					+ "<rect x='0' y='0' width='100' height='100' fill='red'/>"
					+ "<g transform='translate(50 50)'><circle r='20' fill='#0000ff' stroke='black' stroke-width='4'/></g>"
					+ "<path d='M100 0 h100 v100 H100 z' fill='url(#g)'/></svg>");
		}
		// The viewBox is 200 by 100 and so is the output, so one SVG unit is one pixel.
		final Bitmap image = SvgDocument.renderFile(file.getPath(), 200, 100);
		assertEquals(0xFFFF0000, image.getPixel(5, 5));
		assertEquals(0xFF0000FF, image.getPixel(50, 50));
		// The circle of radius 20 centred at (50, 50) has its top at y 30; the 4-wide stroke
		// covers 28 to 32, so y 31 is on it.
		assertEquals(0xFF000000, image.getPixel(50, 31)); // circle's stroke
		// x 101 and 198 are at the ends of the path spanning 100 to 200; its last stop is given in
		// a style attribute rather than in stop-color.
		final int gauche = image.getPixel(101, 50), droite = image.getPixel(198, 50); // gradient: green to yellow
		assertTrue(ColorUtils2.red(gauche) < 20 && ColorUtils2.green(gauche) > 240 && ColorUtils2.blue(gauche) < 20);
		assertTrue(ColorUtils2.red(droite) > 240 && ColorUtils2.green(droite) > 240 && ColorUtils2.blue(droite) < 20);
	}

	/** TailleEcran: the diagonal of the screen in inches, from the display the app runs on. */
	@Test
	public void screenSize() throws Exception {
		AppStarter.start();
		final DisplayMetrics m = android.content.res.Resources.getSystem().getDisplayMetrics();
		// Width and height in pixels divided by the density on each axis give inches, and their
		// hypotenuse is the diagonal.
		final double attendu = Math.hypot(m.widthPixels / (double) m.xdpi, m.heightPixels / (double) m.ydpi);
		assertEquals(attendu, WDAPIDivers.tailleEcran().getDouble(), 0.05);
	}
}

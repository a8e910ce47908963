/*
 * Renders small SVG documents to 100 by 100 bitmaps and checks single pixels; a pixel value of 0
 * is transparent, nothing drawn there.
 */
package fr.pcsoft.wdjava.ui.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Path data (relative commands, arcs), polygons, hidden shapes and a malformed document.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgParserTest {

	/**
	 * Each document's viewBox is 0 0 100 100, so one user unit is one pixel.
	 */
	private static Bitmap render(String svg) {
		return SvgDocument.renderBytes(svg.getBytes(StandardCharsets.UTF_8), 100, 100);
	}

	@Test
	public void pathsArcsAndPolygons() {
		final Bitmap image = render("<svg viewBox='0 0 100 100'>"
				// half disc from (10,50) to (50,50) by a relative arc, closed: filled below the diameter
				+ "<path d='M10 50 a20 20 0 0 0 40 0 z' fill='#ff0000'/>"
				+ "<polygon points='60,10 90,10 90,40' fill='#0000ff'/>"
				+ "<rect x='60' y='60' width='30' height='30' fill='#00ff00' display='none'/></svg>");
		assertEquals(0xFFFF0000, image.getPixel(30, 60));
		assertEquals(0, image.getPixel(30, 40)); // above the diameter: nothing drawn
		// The triangle lies above its diagonal from (60,10) to (90,40), the line y = x - 50: at x
		// 85 the line is at 35, so y 15 is inside; at x 65 it is at 15, so y 35 is outside.
		assertEquals(0xFF0000FF, image.getPixel(85, 15));
		assertEquals(0, image.getPixel(65, 35)); // the polygon's other half
		assertEquals(0, image.getPixel(75, 75)); // display:none
	}

	/** Gradients without stops that take them from each other: the drawing ends, the shape is left unpainted. */
	@Test
	public void gradientsReferringToEachOther() throws Exception {
		final FutureTask<Bitmap> rendu = new FutureTask<>(() -> render("<svg viewBox='0 0 100 100'><defs><linearGradient id='a' xlink:href='#b'/>"
				+ "<linearGradient id='b' xlink:href='#a'/></defs><rect width='50' height='50' fill='url(#a)'/>"
				+ "<rect x='50' width='50' height='50' fill='#ff0000'/></svg>"));
		// Rendering runs on its own thread with a 20 second limit, so a loop between the two
		// gradients fails with a TimeoutException instead of hanging the test.
		new Thread(rendu).start();
		final Bitmap image = rendu.get(20, TimeUnit.SECONDS);
		assertEquals(0, image.getPixel(25, 25));
		assertEquals(0xFFFF0000, image.getPixel(75, 25));
	}

	@Test
	public void malformedDocumentIsRejected() {
		assertNull(SvgDocument.parseStream(new java.io.ByteArrayInputStream("<svg><rect".getBytes(StandardCharsets.UTF_8)), 0));
		assertNull(SvgDocument.parseStream(new java.io.ByteArrayInputStream("<html/>".getBytes(StandardCharsets.UTF_8)), 0));
	}
}

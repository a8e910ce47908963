/*
 * Encodes blank PNGs in memory and checks that BitmapLoader, given a requested size through
 * setSize, subsamples a wide image by its oversized side. The same 400 by 50 image is decoded once
 * from a byte array and once from a stream. Each test takes fresh default options and sets the
 * size on them before decoding.
 */
package fr.pcsoft.wdjava.ui.cache2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Images decoded for a requested size are subsampled by the side that exceeds it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

	/**
	 * A fully built ARGB bitmap of the given size, compressed to PNG bytes, so that decoding sees
	 * real image headers.
	 */
	private static byte[] png(int width, int height) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void wideImageSubsampledToTheRequestedWidth() {
		final DecodeOptions options = BitmapLoader.getDefaultOptions();
		options.setSize(100, 400, true);
		final Bitmap image = BitmapLoader.decodeBytes(png(400, 50), options);
		// Only the width exceeds the request (400 against 100; the height of 50 is under 400), so
		// the factor is 400 / 100 = 4 and the decoded width is 400 / 4 = 100.
		assertEquals(4, options.inSampleSize);
		assertEquals(100, image.getWidth());
	}

	@Test
	public void streamSubsampledToTheRequestedWidth() {
		final DecodeOptions options = BitmapLoader.getDefaultOptions();
		options.setSize(100, 400, true);
		final Bitmap image = BitmapLoader.decodeStream(new ByteArrayInputStream(png(400, 50)), options);
		assertEquals(100, image.getWidth());
	}
}

/*
 * Wraps an Android Bitmap as a Canvas2 image. Crop and resize scale their arguments by the bitmap
 * density and return new instances. The bitmap can be encoded as PNG or JPEG into a file, a stream
 * or a byte array, and the static decode methods build instances from a file, a stream or bytes.
 * Drawing, flood fill and opacity calls go through a CanvasPainter that is built over the bitmap
 * on each call. The tint colour is used only as the background when a transparent bitmap is
 * flattened to JPEG.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

public class BitmapImage implements Canvas2 {
	/**
	 * Background colour drawn under a bitmap that has alpha when it is written as JPEG; duplicate
	 * carries it over to the copy.
	 */
	private ColorSource	tint	= null;
	private Bitmap	bitmap;
	/**
	 * Built once at class load by toKeyChars and then decode. Entries 0 and 2 are message keys for
	 * errors, and entry 1 is the extension text that selects JPEG output.
	 */
	private static final String[] ENCODED_STRINGS = {	/* 0 */ decode(toKeyChars("")),
			/* 1 */ decode(toKeyChars("")), 
			/* 2 */ decode(toKeyChars(""))};

	public BitmapImage(Bitmap pBitmap) {
		super();
		bitmap = pBitmap;
	}

	@Override
	public Canvas2 crop(int pXDebut, int pYDebut, int pLargeur, int pHauteur) {
		// Coordinates arrive in 160-dpi units and are scaled to the bitmap density, then a
		// negative start is clamped to 0.
		pXDebut = scaleDensity(pXDebut);
		pYDebut = scaleDensity(pYDebut);

		if (pXDebut < 0) {
			pXDebut = 0;
		}
		if (pYDebut < 0) {
			pYDebut = 0;
		}

		pLargeur = scaleDensity(pLargeur);
		pHauteur = scaleDensity(pHauteur);
		// The size is trimmed to what remains after the start point: cropping a 100-pixel-wide
		// bitmap from x 80 with width 50 keeps 20 columns.
		pLargeur = Math.min(pLargeur, bitmap.getWidth() - pXDebut);
		pHauteur = Math.min(pHauteur, bitmap.getHeight() - pYDebut);

		final BitmapImage dst;
		// An empty area, or one that starts past the edge, gives null instead of an image.
		if (pLargeur > 0 && pHauteur > 0) {
			dst = new BitmapImage(Bitmap.createBitmap(bitmap, pXDebut, pYDebut, pLargeur, pHauteur));
		} else {
			dst = null;
		}
		return dst;
	}

	@Override
	public Canvas2 resize(int pLargeur, int pHauteur) {
		final int lLargeur = scaleDensity(pLargeur);
		final int lHauteur = scaleDensity(pHauteur);
		// Sizes that scale to zero or below return null, and scaling is done without filtering.
		if (lLargeur > 0 && lHauteur > 0) {
			return new BitmapImage(Bitmap.createScaledBitmap(bitmap, lLargeur, lHauteur, false));
		} else {
			return null;
		}
	}

	@Override
	public Canvas2 duplicate() {
		// The pixels are copied into a mutable bitmap, so drawing on the duplicate leaves this
		// image unchanged.
		final Bitmap lBitmap = bitmap != null ? bitmap.copy(bitmap.getConfig(), true) : null;
		final BitmapImage lResult = new BitmapImage(lBitmap);
		lResult.setRenderer(tint);
		return lResult;
	}

	@Override
	public int getPixel(int pX, int pY) throws IllegalArgumentException {
		return bitmap.getPixel(pX, pY);
	}

	@Override
	public boolean setAlpha(int pAlpha, double pOpacity) {
		return getPainter().applyOpacity(pAlpha, pOpacity);
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void flush() {
		// After this call, loadImage and exportImage throw WDUIException, while the size and pixel
		// methods would dereference null.
		bitmap = null;
	}

	@Override
	public boolean floodFill(int pX, int pY, int pNewColor) {
		return getPainter().fillRegion(pX, pY, pNewColor);
	}

	@Override
	public boolean loadImage(String pFichier, int pQualite, int pBackground, String pExtension) throws WDUIException {
		if (bitmap == null) {
			throw new WDUIException(Messages.getMessage(ENCODED_STRINGS[0], pFichier));
		}

		boolean lResult = false;
		FileOutputStream lOutputStream = null;
		File lFichier = null;
		try {
			if (pFichier == null) {
				pFichier = "";
			}
			// A name with no dot gets pExtension appended.
			if (pFichier.indexOf('.') == -1) {
				pFichier += "" + pExtension;
			}
			lFichier = FileUtils.getFile(pFichier);
			lOutputStream = new FileOutputStream(lFichier);
			// An extension equal to entry 1 writes JPEG at the given quality; any other extension
			// writes PNG.
			if (pExtension.equals(ENCODED_STRINGS[1])) {
				lResult = compressJpeg(lOutputStream, pQualite);
			} else {
				lResult = compressPng(lOutputStream);
			}
			if (lResult) {
				// After a successful write, the cached bitmap for this path is removed so that
				// later loads read the new file.
				BitmapLoader.getCache().remove(lFichier.getPath(), 1, 0);
			}
		} catch (FileNotFoundException lException) {
			throw new WDUIException(Messages.getMessage(ENCODED_STRINGS[2], pFichier),
					lException.getMessage());
		} finally {
			StreamUtils.closeQuietly(lOutputStream);
			// When writing failed, the file named by pFichier is deleted and any error from the
			// delete is ignored.
			if (!lResult) {
				try {
					new File(pFichier).delete();
				} catch (Exception e) {
				}
			}
		}
		return lResult;
	}

	@Override
	public final boolean writeImage(OutputStream pOut, String pExtension, int pQualite) {
		if (pExtension.equals(ENCODED_STRINGS[1])) {
			return compressJpeg(pOut, pQualite);
		} else {
			return compressPng(pOut);
		}
	}

	@Override
	public byte[] exportImage(int pQualite, int pBackground, String pExtension) throws WDUIException {
		if (bitmap == null) {
			throw new WDUIException(Messages.getMessage(ENCODED_STRINGS[0], ""));
		}
		ByteArrayOutputStream lOut = null;
		try {
			lOut = new ByteArrayOutputStream();
			// The bytes are returned only if compression succeeded; otherwise the method falls
			// through and returns null.
			if (writeImage(lOut, pExtension, pQualite)) {
				return lOut.toByteArray();
			}
		} finally {
			StreamUtils.closeQuietly(lOut);
		}
		return null;
	}

	@Override
	public boolean isEmpty() {
		return bitmap != null ? bitmap.hasAlpha() : false;
	}

	@Override
	public boolean drawImage(Canvas2 pImage, int pAlpha) {
		return getPainter().drawImage(pImage, pAlpha);
	}

	@Override
	public void setRenderer(ColorSource pMask) {
		this.tint = pMask;
	}

	@Override
	public void setFlip(boolean pMirror, boolean pFlip) {

		int lMode = 0;
		// The orientation mode passed to ImageUtils is 3 for both flags, 2 for mirror only, 1 for
		// flip only and 0 for neither.
		if (pMirror && pFlip) {
			lMode = 3;
		} else if (pMirror) {
			lMode = 2;
		} else if (pFlip) {
			lMode = 1;
		}
		bitmap = ImageUtils.applyOrientation(bitmap, lMode);
	}

	@Override
	public final Object getNativeImage() {
		return bitmap;
	}

	/**
	 * A new CanvasPainter is built on every call, so setAlpha, floodFill and drawImage each work
	 * through a fresh painter over the current bitmap.
	 */
	public Painter getPainter() {
		return new CanvasPainter(bitmap, true);
	}
	private int scaleDensity(int value) {
        // Multiplies by density/160 and truncates toward zero: 25 at density 240 gives 37.
        return (int) (value * (bitmap.getDensity() / 160f));
    }

	private boolean compressPng(OutputStream pOut) {
		// PNG is lossless, so the quality argument of 0 has no effect.
		return bitmap.compress(Bitmap.CompressFormat.PNG, 0, pOut);
	}

	private boolean compressJpeg(OutputStream pOut, int pQualite) {
		boolean lResult = false;
		// JPEG has no alpha channel, so a bitmap with alpha is first drawn onto an opaque RGB_565
		// bitmap of the same size, over the tint colour when one is set.
		if (bitmap.hasAlpha()) {
			final Bitmap lOutputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
			// pour ne pas perturber les DPI de l'image
			lOutputBitmap.setDensity(bitmap.getDensity());

			final Canvas lCanvas = new Canvas(lOutputBitmap);
			if (tint != null) {
				lCanvas.drawColor(tint.getValue());
			}
			lCanvas.drawBitmap(bitmap, 0, 0, null);
			// Quality is clamped to the range 0 to 100, so 150 becomes 100.
			lResult = lOutputBitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(100, Math.max(0, pQualite)), pOut);
		} else {
			lResult = bitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(100, Math.max(0, pQualite)), pOut);
		}
		return lResult;
	}

	public static final BitmapImage decodeFile(String pFilePath, int pWidth, int pHeight) {
		final DecodeOptions lOptions = new DecodeOptions();
		lOptions.setMutable(true);
		// A target size is requested only when both dimensions are positive. The bitmap is decoded
		// as mutable so it can be drawn on, and the method returns null if decoding fails.
		if (pWidth > 0 && pHeight > 0) {
			lOptions.setSize(pWidth, pHeight, true);
		}

		final Bitmap lDecoded = BitmapLoader.loadBitmap(pFilePath,lOptions,ApplicationManager.getInstance().getResources());
		return lDecoded != null ? new BitmapImage(lDecoded) : null;
	}

	public static final BitmapImage decodeStream(InputStream pInputStream, int pWidth, int pHeight) {
		final DecodeOptions lOptions = new DecodeOptions();
		lOptions.setMutable(true);
		// Same rules as decodeFile, but the source is a stream.
		if (pWidth > 0 && pHeight > 0) {
			lOptions.setSize(pWidth, pHeight, true);
		}

		final Bitmap lDecoded = BitmapLoader.decodeStream(pInputStream, lOptions);

		return lDecoded != null ? new BitmapImage(lDecoded) : null;
	}

	public static final BitmapImage decodeBytes(byte[] pBytes, int pWidth, int pHeight) {
		final DecodeOptions lOptions = new DecodeOptions();
		lOptions.setMutable(true);
		// Same rules as decodeFile, but the source is a byte array.
		if (pWidth > 0 && pHeight > 0) {
			lOptions.setSize(pWidth, pHeight, true);
		}
		final Bitmap lDecoded = BitmapLoader.decodeBytes(pBytes, lOptions);
		return lDecoded != null ? new BitmapImage(lDecoded) : null;
	}
	private static String decode(char[] chars) {
		// Each character is XORed with a key chosen by its index modulo 5, and the resulting
		// string is interned.
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= switch (i % 5) {
				case 0 -> 12;
				case 1 -> 28;
				case 2 -> 57;
				case 3 -> 87;
				default -> 123;
			};
		}
		return new String(chars).intern();
	}
	private static char[] toKeyChars(final String str) {
		final char[] chars = str.toCharArray();
		// Only a one-character input is XORed with 123 first; other lengths pass through
		// unchanged.
		if (chars.length == 1) {
			chars[0] ^= 123;
		}
		return chars;
	}
}

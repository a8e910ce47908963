/*
 * Static helpers building cache keys for images and a box blur. A path key joins path, file length
 * and last-modified time, so a rewritten file yields a new key; a byte key joins the CRC32 in hex
 * and the length. applyBlur averages each channel over a clipped square around each pixel and
 * writes a new bitmap, leaving the source untouched.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.Bitmap;

import java.io.File;
import java.util.zip.CRC32;

import fr.pcsoft.wdjava.file.FileUtils;

/**
 * Clés qui identifient une image (d'après son fichier ou son contenu), et flou appliqué à une image.
 */
final class ImageKeyGenerator {

	private ImageKeyGenerator() {
	}

	/**
	 * @return le chemin du fichier, sa taille et sa date de modification
	 */
	static String generateFromPath(String path) {
		final File file = FileUtils.getFile(path);
		return path + '|' + file.length() + '|' + file.lastModified();
	}

	/**
	 * @return la somme de contrôle (CRC32) et la taille du contenu
	 */
	static String generateFromBytes(byte[] data) {
		final CRC32 crc = new CRC32();
		crc.update(data);
		return Long.toHexString(crc.getValue()) + '|' + data.length;
	}

	/**
	 * Flou : chaque pixel prend la moyenne des pixels voisins dans un carré de côté 2 x rayon + 1.
	 */
	static Bitmap applyBlur(Bitmap source, int radius) {
		final int w = source.getWidth(), h = source.getHeight();
		final int[] in = new int[w * h], out = new int[w * h];
		source.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped to the image, so edge pixels average fewer neighbors; with
				// radius 1 a corner pixel averages 4 pixels instead of 9, and radius 0 copies the
				// image.
				for (int j = Math.max(0, y - radius); j <= Math.min(h - 1, y + radius); j++) {
					for (int i = Math.max(0, x - radius); i <= Math.min(w - 1, x + radius); i++) {
						final int c = in[j * w + i];
						// The unsigned shift keeps alpha positive, which a signed shift of the top
						// byte would not.
						a += c >>> 24;
						r += (c >> 16) & 0xFF;
						g += (c >> 8) & 0xFF;
						b += c & 0xFF;
						n++;
					}
				}
				// Each average stays within 0..255, so the four parts are ORed back without
				// overlapping.
				out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		final Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(out, 0, w, 0, 0, w, h);
		return blurred;
	}
}

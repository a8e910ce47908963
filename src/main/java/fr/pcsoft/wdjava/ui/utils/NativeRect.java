/*
 * Reads a rectangle from a byte array as four little-endian ints in the order x, y, width, height,
 * so the array needs at least 16 bytes.
 */
package fr.pcsoft.wdjava.ui.utils;

import java.io.IOException;

import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

/**
 * Rectangle transmis par le code natif : abscisse, ordonnée, largeur et hauteur (entiers petit-boutistes).
 */
public final class NativeRect {

	private int x;
	private int y;
	private int width;
	private int height;

	public NativeRect(byte[] data) {
		LittleEndianInputStream in = null;
		// A read failure becomes an IllegalArgumentException, so callers need not handle
		// IOException; the stream is closed in every case.
		try {
			in = new LittleEndianInputStream(data);
			x = in.readInt();
			y = in.readInt();
			width = in.readInt();
			height = in.readInt();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

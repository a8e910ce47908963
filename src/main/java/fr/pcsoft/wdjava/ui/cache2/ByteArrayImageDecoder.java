/*
 * Decodes an image from an in-memory byte array through BitmapLoader with the loader's options; it
 * has no key, so getKey returns null.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.drawable.Drawable;

/**
 * Chargement d'une image contenue dans un buffer.
 */
public class ByteArrayImageDecoder extends ImageLoader {

	private final byte[] data;

	public ByteArrayImageDecoder(byte[] data, DecodeOptions options) {
		super(options);
		this.data = data;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public Drawable decode() {
		return BitmapLoader.loadDrawableFromBytes(data, options);
	}
}

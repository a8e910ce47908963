/*
 * Decodes an image from a path through BitmapLoader with the loader's options; the path itself
 * serves as the key.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.drawable.Drawable;

/**
 * Chargement de l'image d'un fichier, d'une ressource ou d'une URL.
 */
public class PathImageDecoder extends ImageLoader {

	private final String path;

	public PathImageDecoder(String path, DecodeOptions options) {
		super(options);
		this.path = path;
	}

	@Override
	public String getKey() {
		return path;
	}

	@Override
	public Drawable decode() {
		return BitmapLoader.loadDrawable(path, options);
	}
}

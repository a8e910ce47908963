/*
 * Base of image decoders: the constructor falls back to BitmapLoader's default options when none
 * are given, run calls the subclass's decode and stores the result, and load returns it. load
 * gives null until run has completed.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.drawable.Drawable;

/**
 * Chargement d'une image, fait par {@link #run()} (en tâche de fond) et rendu par {@link #load()}.
 */
public abstract class ImageLoader {

	protected final DecodeOptions options;
	private Drawable result = null;

	protected ImageLoader(DecodeOptions options) {
		this.options = options != null ? options : BitmapLoader.getDefaultOptions();
	}

	/**
	 * @return la clé de l'image chargée (son chemin), ou null
	 */
	public abstract String getKey();

	/**
	 * Décode l'image.
	 */
	public abstract Drawable decode();

	public final void run() {
		result = decode();
	}

	public final Drawable load() {
		return result;
	}
}

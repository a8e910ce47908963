/*
 * Makes a mutable copy of a bitmap inside a MemorySafeTask, in the given pixel configuration or
 * ARGB_8888 when none is given.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.utils.MemorySafeTask;

/**
 * Copie modifiable d'une image, faite en mémoire.
 */
final class BitmapCopyTask extends MemorySafeTask<Bitmap> {

	final Bitmap source;
	final Bitmap.Config config;

	BitmapCopyTask(Bitmap source, Bitmap.Config config) {
		this.source = source;
		this.config = config;
	}

	@Override
	public Bitmap call() throws Exception {
		// The true flag asks for a mutable copy, so the result can be drawn on even when the
		// source cannot.
		return source.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
	}
}

/*
 * BitmapShader tiling a small pattern bitmap in both directions, such as a hatching tile, and
 * owning that bitmap until release recycles it.
 */
package fr.pcsoft.wdjava.ui.dessin.shader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

/**
 * Motif répété (hachures) : un shader sur une petite image, libérée par {@link #release()}.
 */
public class ReleasableShader extends BitmapShader {

	private Bitmap pattern;

	public ReleasableShader(Bitmap pattern) {
		super(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.pattern = pattern;
	}

	/**
	 * Recycles the tile once; later calls do nothing. The shader must not be drawn after release.
	 */
	public void release() {
		if (pattern != null) {
			pattern.recycle();
			pattern = null;
		}
	}
}

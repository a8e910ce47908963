/*
 * Holds a document and a target size so the bitmap can be drawn later; each call to render draws a
 * new bitmap.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Bitmap;

/**
 * Demande de rendu d'un document à une taille donnée.
 */
public final class SvgRenderRequest {

	private final SvgDocument document;
	private final int width;
	private final int height;

	SvgRenderRequest(SvgDocument document, int width, int height) {
		this.document = document;
		this.width = width;
		this.height = height;
	}

	/**
	 * A width or height of zero or less makes the bitmap take the document's own size.
	 */
	public Bitmap render() {
		return SvgRenderer.drawBitmap(document, width, height);
	}
}

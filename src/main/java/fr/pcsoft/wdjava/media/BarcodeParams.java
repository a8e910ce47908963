/*
 * Public fields set by the caller before rendering a barcode, read together by the renderer;
 * monitor may stay null.
 */
package fr.pcsoft.wdjava.media;

import com.google.zxing.BarcodeFormat;

/**
 * Paramètres du rendu d'un code-barres en image ({@link BarcodeHelper#renderBitmap}) : format, contenu, taille,
 * couleurs (ARGB), options (rotation) et suivi de l'annulation.
 */
public class BarcodeParams
{
	public BarcodeFormat format = null;
	public String content = "";
	public int width = 0;
	public int height = 0;
	/**
	 * Colours are ARGB ints, so the defaults are opaque black bars on opaque white.
	 */
	public int foregroundColor = 0xFF000000;
	public int backgroundColor = 0xFFFFFFFF;
	public int options = 0;
	public CancelCheck monitor = null;
}

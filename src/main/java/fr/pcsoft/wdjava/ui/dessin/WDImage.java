/*
 * Wraps an Android Bitmap in a BitmapImage that is both the pixel store and the drawing surface
 * given out by getImagePeintre. Assigning another WDImage reuses its bitmap when that bitmap is
 * mutable, and any other value is decoded as mutable. Immutable bitmaps are first copied to
 * ARGB_8888 so their pixels can be written. Writing the width or height rebuilds the bitmap. The
 * Pixel property returns a PixelCollection that is created on first use and kept until release.
 */
package fr.pcsoft.wdjava.ui.dessin;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDType;
import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;

/**
 * Type Image du WLangage : une image en mémoire où l'on dessine, avec ses propriétés Largeur, Hauteur, Valide,
 * AvecAlpha, BitParPixel et Pixel (les pixels, lus et modifiés un à un).
 */
public class WDImage extends WDType implements Dessin {

	private BitmapImage image = null;
	private PixelCollection pixels = null;

	public WDImage() {
	}

	public WDImage(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	private void setBitmap(Bitmap bitmap) {
		// A null bitmap leaves the image empty. An immutable bitmap is replaced by a mutable
		// ARGB_8888 copy so that setPixel and drawing work.
		image = bitmap == null ? null : new BitmapImage(bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	private Bitmap getBitmap() {
		return image != null ? (Bitmap) image.getNativeImage() : null;
	}

	public final int getLargeur() {
		final Bitmap bitmap = getBitmap();
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public final int getHauteur() {
		final Bitmap bitmap = getBitmap();
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	/**
	 * @return la couleur ARGB du pixel (x, y)
	 */
	public final int getCouleurPixel(int x, int y) throws WDUIException {
		if (image == null) {
			// Reading a pixel from an empty image throws, while writing one to an empty image does
			// nothing.
			throw new WDUIException("");
		}
		return image.getPixel(x, y);
	}

	public final void setCouleurPixel(int argb, int x, int y) {
		final Bitmap bitmap = getBitmap();
		// Out-of-range coordinates are ignored. For example, on a 10x10 image, x = 10 writes
		// nothing.
		if (bitmap != null && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
			bitmap.setPixel(x, y, argb);
		}
	}

	/**
	 * Change la taille de l'image : la partie commune est gardée, le reste est transparent.
	 */
	private void setTaille(int largeur, int hauteur) {
		final Bitmap ancienne = getBitmap();
		// Sizes below 1 become 1, so setting the width to 0 gives an image 1 pixel wide.
		final Bitmap nouvelle = Bitmap.createBitmap(Math.max(1, largeur), Math.max(1, hauteur), Bitmap.Config.ARGB_8888);
		if (ancienne != null) {
			// The old image is drawn at the top-left corner, so shrinking crops the right and
			// bottom edges.
			new Canvas(nouvelle).drawBitmap(ancienne, 0, 0, null);
		}
		image = new BitmapImage(nouvelle);
	}

	@Override
	public String getCheminImage() {
		return null;
	}

	@Override
	public Canvas2 getImagePeintre(int mode, boolean copy) {
		// With copy set, the caller gets a duplicate and can draw without changing this image.
		// Otherwise it gets the live surface, or null when the image is empty.
		return copy && image != null ? image.duplicate() : image;
	}

	@Override
	public int getTypeVar() {
		return 0;
	}

	@Override
	public String getString() {
		return "";
	}

	@Override
	public boolean isValeurNull() {
		return image == null;
	}

	@Override
	public void setValeur(WDObjet valeur) {
		final WDImage autre = valeur.checkType(WDImage.class);
		if (autre != null) {
			setBitmap(autre.getBitmap());
			return;
		}
		final DecodeOptions options = new DecodeOptions();
		options.setMutable(true);
		setBitmap(BitmapLoader.loadBitmapFromObject(valeur, options));
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (PixelPropertyIndex.indexMap[propriete.ordinal()]) {
			case 1:
				return new WDEntier4(getLargeur());
			case 2:
				return new WDEntier4(getHauteur());
			case 3:
				return new WDBooleen(image != null);
			case 4:
				return new WDBooleen(getBitmap() != null && getBitmap().hasAlpha());
			case 5:
				// Reports 32 for any image and 0 when the image is empty.
				return new WDEntier4(image != null ? 32 : 0);
			case 6:
				// Created on first read and reused afterwards, until release drops it.
				if (pixels == null) {
					pixels = new PixelCollection(this);
				}
				return pixels;
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (PixelPropertyIndex.indexMap[propriete.ordinal()]) {
			case 1:
				// Changing one dimension keeps the other. For example, a width of 50 on a 100x80
				// image gives 50x80 with the left half kept.
				setTaille(valeur.getInt(), getHauteur());
				return;
			case 2:
				setTaille(getLargeur(), valeur.getInt());
				return;
		}
		super.setProp(propriete, valeur);
	}

	@Override
	public void release() {
		// Drops the references only, since no recycle call is made on the Bitmap here.
		image = null;
		pixels = null;
	}
}

package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Interface commune aux factory de BitmapDrawable
 *
 */
public interface BitmapDrawableFactory
{
	/**
	 * Méthode permettant de créer le Drawable qui représentera l'image donnée en paramètre
	 * 
	 * @param _image
	 *            Bitmap
	 * @return Drawable
	 */
	Drawable createDrawable(Bitmap _image);
}

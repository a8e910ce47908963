/*
 * Background task that reads an image file, rotates it by the given angle and saves the result
 * back to the same path through BitmapImage.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.MemorySafeTask;
import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;

final class RotateImageTask extends MemorySafeTask<Void> {

	private static final String[] labels={decode(toChars("")),decode(toChars(""))};



	// =========================================================
	// définitions
	// =========================================================

	final String imagePath;
	final int angleRotation;

	// =========================================================
	// fonctions
	// =========================================================

	RotateImageTask(String imagePath,int angleRotation) {
		this.imagePath = imagePath;
		this.angleRotation = angleRotation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Void call() throws Exception {
		Bitmap image = BitmapFactory.decodeFile(imagePath);
		// A file that cannot be decoded yields null and the task does nothing.
		if (image != null) {
			Bitmap rotated = ImageUtils.rotateAround(image, angleRotation,
					Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
			try {
				// When rotateAround returns the same bitmap object, nothing is written.
				if (rotated != image) {
					BitmapImage bmp = new BitmapImage(rotated);
					try {
						bmp.loadImage(imagePath, 100, 0,labels[1]);
					} catch (WDUIException e) {
						// A failure to save is only logged; call still returns normally.
						DebugAsserts.logError(labels[0],e);
					}
				}
			} finally {
				// Both bitmaps are recycled on every path, including when the save throws.
				if(image!=null){
					image.recycle();
				}
				if (rotated != null) {
					rotated.recycle();
				}
			}
		}
		return null;
	}

	/**
	 * Same scheme as elsewhere: each character is XORed with a mask chosen by its index modulo 5,
	 * then the string is interned.
	 */
	private static String decode(final char[] arr){
		for(int i=0,len=arr.length;len>i;++i){
			arr[i]=(char)(arr[i] ^ getMask(i%5));
		}
		return new String(arr).intern();
	}
	
	/**
	 * Only a one-character string is XORed here before decode.
	 */
	private static char[] toChars(String s){char[] arr = s.toCharArray();if (arr.length == 1) {arr[0] ^= 85;}return arr;}

	private static int getMask(int val){
		switch(val){
		case 0 & 0xFFFF : return 96;
		case 1 & 0xFFFF : return 34;
		case 2 & 0xFFFF : return 89;
		case 3 & 0xFFFF : return 64;
		default :return 85;
		}
	}

}

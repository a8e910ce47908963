/*
 * Bitmap drawable that keeps its original bitmap and, on applyParams, shows that original run
 * through ImageUtils.applyOrientation with the byte at bit 8 of the params.
 */
package fr.pcsoft.wdjava.ui.cache2.drawable;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.cache2.ImageParams;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

/**
 * Image d'un champ qui applique l'effet (retournement) que donnent les paramètres d'image du champ.
 */
public class CustomBitmapDrawable extends android.graphics.drawable.BitmapDrawable implements ConfigurableDrawable {

	private final Bitmap source;

	public CustomBitmapDrawable(Bitmap bitmap) {
		super(ApplicationManager.getInstance().getResources(), bitmap);
		source = bitmap;
	}

	@Override
	public void applyParams(long params) {
		// Transforming from source, not from the bitmap shown, keeps repeated calls from stacking;
		// the bitmap is replaced only when the result differs.
		final Bitmap transformed = ImageUtils.applyOrientation(source, ImageParams.getByte(params, 8));
		if (transformed != getBitmap()) {
			setBitmap(transformed);
		}
	}
}

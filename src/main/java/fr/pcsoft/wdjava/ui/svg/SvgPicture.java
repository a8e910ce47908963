/*
 * Draws a recorded picture stretched to the drawable's bounds, so each axis is scaled on its own
 * and the picture's proportions are not kept.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/**
 * Image vectorielle (SVG) dessinée à sa taille propre, mise à l'échelle des limites du drawable.
 */
public class SvgPicture extends PictureDrawable {

	public SvgPicture(Picture picture) {
		super(picture);
	}

	@Override
	public void draw(android.graphics.Canvas canvas) {
		final Picture picture = getPicture();
		// Nothing is drawn for an empty picture or empty bounds, which also avoids dividing by a
		// zero width or height.
		if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0 && !getBounds().isEmpty()) {
			canvas.save();
			canvas.translate(getBounds().left, getBounds().top);
			// Example: a 100×50 picture in 200×200 bounds is scaled by 2 horizontally and 4
			// vertically.
			canvas.scale(getBounds().width() / (float) picture.getWidth(), getBounds().height() / (float) picture.getHeight());
			canvas.drawPicture(picture);
			canvas.restore();
		}
	}
}

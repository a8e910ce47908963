/*
 * Pinch-zoom handler for a TouchZoomImage: each gesture step multiplies the view's current scale
 * by the step's factor around the gesture focus, then redraws.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.view.ScaleGestureDetector;

/**
 * Zoom de l'image par pincement : le facteur du geste s'applique autour du point entre les deux doigts.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final TouchZoomImage view;

	ScaleListener(TouchZoomImage view)
	{
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detecteur)
	{
		// A disabled view, or one whose zoom mode is off, ignores the gesture; false tells the
		// detector the step was not consumed.
		if (!view.isEnabled() || !view.isModeActive()) {
			return false;
		}
		// The detector's factor is relative to the previous step, so it multiplies the current
		// scale: a scale of 2 with a factor of 1.1 becomes 2.2.
		view.setScaleAt(view.getMatrixScale() * detecteur.getScaleFactor(), detecteur.getFocusX(), detecteur.getFocusY());
		view.invalidate();
		return true;
	}
}

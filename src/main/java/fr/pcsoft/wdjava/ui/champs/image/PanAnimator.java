package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.PointF;

class PanAnimator implements Runnable {
	/**
	 * Instance of component {@link ZoomableImageView}
	 */
	final ZoomableImageView	zoomableImageView;
	final int				duration;
	final long				startTime;
	/**
	 * la cible x
	 */
	final float				deltaX;
	/**
	 * la cible y
	 */
	final float				deltaY;

	/**
	 * La position précédente x
	 */
	float					lastX;

	/**
	 * La position précédente y
	 */
	float					lastY;

	/**
	 * Constructor of component PanAnimator
	 */
	PanAnimator( ZoomableImageView _zoomableImageView, int _duration, long _startTime, float _deltaX, float _deltaY ) {
		zoomableImageView = _zoomableImageView;
		duration = _duration;
		startTime = _startTime;
		deltaX = _deltaX;
		deltaY = _deltaY;
		lastX = 0;
		lastY = 0;
	}

	@Override
	public void run() {
		// Calcul du temps courant
		long now = System.currentTimeMillis();
		long currentMs = Math.min( duration, now - startTime );
		float currX = zoomableImageView.easeOutCubic( currentMs, 0, deltaX, duration );
		float currY = zoomableImageView.easeOutCubic( currentMs, 0, deltaY, duration );
		zoomableImageView.clampTranslation( currX - lastX, currY - lastY );
		lastX = currX;
		lastY = currY;
		if( currentMs < duration ) {
			// C'est pas fini, il nous faut une nouvelle frame
			zoomableImageView.getUiHandler().post( this );
		} else {
			// Ok, tout est fini, on vérifie que l'image est toujours dans la bonne zone
			PointF p = zoomableImageView.computeCenterOffset();
			if( p.x != 0 || p.y != 0 ) {
				zoomableImageView.clampTranslation( p.x, p.y );
			}
		}
	}
}

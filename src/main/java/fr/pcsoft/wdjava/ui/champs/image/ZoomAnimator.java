package fr.pcsoft.wdjava.ui.champs.image;

class ZoomAnimator implements Runnable {
	/**
	 * Instance of component {@link ZoomableImageView}
	 */
	final ZoomableImageView				zoomableImageView;

	/**
	 * La durée de l'animation
	 */
	final int							duration;

	/**
	 * L'heure de départ de l'animation
	 */
	final long							startTime;

	/**
	 * L'échelle de départ
	 */
	final float							oldScale;

	/**
	 * La vitesse de variation de l'échelle en cours de zoom
	 */
	final float							scaleStep;

	/**
	 * La position en X du pivot
	 */
	final float							x;

	/**
	 * La position en Y du pivot
	 */
	final float							y;
	final boolean						doubleTap;

	/**
	 * Constructor of component ZoomAnimator
	 */
	ZoomAnimator( ZoomableImageView _zoomableImageView, int _duration, long _startTime, float _oldScale, float _scaleStep, float _x, float _y, boolean _doubleTap ) {
		zoomableImageView = _zoomableImageView;
		duration = _duration;
		startTime = _startTime;
		oldScale = _oldScale;
		scaleStep = _scaleStep;
		x = _x;
		y = _y;
		doubleTap = _doubleTap;
	}

	@Override
	public void run() {
		// Calcul du temps courant
		long now = System.currentTimeMillis();
		long currentMs = Math.min( duration, now - startTime );
		float nextScale = oldScale + ( scaleStep * currentMs );
		zoomableImageView.setScaleAt( nextScale, x, y );
		if( currentMs < duration ) {
			// C'est pas fini, il nous faut une nouvelle frame
			zoomableImageView.getUiHandler().post( this );
		} else {

			// Fin du zoom : on prévient l'écouteur
			if( zoomableImageView.stateListener != null ) {
				zoomableImageView.stateListener.onStateChanged( doubleTap );
			}
		}
	}
}

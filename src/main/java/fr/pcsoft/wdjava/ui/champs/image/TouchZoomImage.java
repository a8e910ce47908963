/*
 * Adds pinch-to-zoom on top of the zoomable image view by giving it a ScaleGestureDetector,
 * created once when the mode switches to MULTITOUCH and cleared again by release. Each touch event
 * goes to the scale detector first and then to the parent handling. While a pinch is in progress,
 * gestures are reported as disabled and scale changes are not recorded in currentScale.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class TouchZoomImage extends ZoomableImageView {

	protected ScaleGestureDetector	scaleDetector	= null;

	@Override
	public void setMode( ZoomMode _mode ) {
		super.setMode( _mode );
		// The detector is only built for MULTITOUCH; other modes keep any detector that already
		// exists.
		if( _mode == ZoomMode.MULTITOUCH ) {
			initScaleDetector();
		}
	}

	@Override
	public boolean onTouchEvent( MotionEvent _event ) {
		// Stays null until MULTITOUCH is chosen, so other modes skip pinch detection entirely.
		if( scaleDetector != null ) {
			scaleDetector.onTouchEvent( _event );
		}
		return super.onTouchEvent( _event );
	}

	@Override
	protected boolean isGestureDisabled() {
		// True only while a two-finger scale gesture is active; with no detector this always
		// returns false.
		return scaleDetector != null && scaleDetector.isInProgress();
	}

	@Override
	protected void onScaleChanged( float _scaleFactor ) {
		super.onScaleChanged( _scaleFactor );
		if( isGestureDisabled() == false ) {
			currentScale = _scaleFactor;
		}
	}

	/**
	 * Initialisation du composant de détection des gestes
	 */
	public final void initScaleDetector() {
		if( scaleDetector == null ) {
			scaleDetector = new ScaleGestureDetector( getContext(), new ScaleListener( this ) );
		}
	}

	@Override
	protected final boolean isTapUp( MotionEvent _event ) {
		return ( _event.getAction() & MotionEvent.ACTION_MASK ) == MotionEvent.ACTION_UP;
	}

	@Override
	protected int getTouchType( MotionEvent _event ) {
		// The touch type is the number of fingers on screen, so 1 means a single touch and 2 means
		// a pinch.
		return _event.getPointerCount();
	}

	@Override
	public void ensureGestureDetector() {
		if( gestureDetector == null ) {
			gestureDetector = new GestureDetector( getContext(), new fr.pcsoft.wdjava.ui.champs.image.GestureListener( this ), null, true );
		}
	}

	@Override
	public void release() {
		super.release();
		// Nulling the detector lets a later MULTITOUCH setMode build a fresh one through
		// initScaleDetector.
		scaleDetector = null;
	}
	// ////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////////////////////////////////////
	public TouchZoomImage( Context _context ) {
		super( _context );
	}

}

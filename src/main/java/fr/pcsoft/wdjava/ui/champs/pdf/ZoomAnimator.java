/*
 * Animates the zoom from a start scale to an end scale over 300 ms with deceleration. Each
 * intermediate scale is applied at a fixed focus point through PdfReaderView.zoomAt, and onZoomEnd
 * is called when the animation finishes. It registers itself as its own update and lifecycle
 * listener, so only start is needed after construction.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

class ZoomAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	final PdfReaderView view;
	private final float focusX;
	private final float focusY;

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		float scale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
		PdfReaderView.zoomAt(this.view, scale, this.focusX, this.focusY);
	}

	public ZoomAnimator(PdfReaderView readerView, float zoomDebut, float zoomFin, float focusX, float focusY) {
		this.view = readerView;

		this.focusX = focusX;
		this.focusY = focusY;
		this.setFloatValues(new float[]{zoomDebut, zoomFin});
		this.setInterpolator(new DecelerateInterpolator());
		this.addUpdateListener(this);
		this.addListener(this);
		this.setDuration(300L);
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// A cancelled ValueAnimator also reports its end, so onZoomEnd runs whether the animation
		// completes or is cancelled.
		this.view.onZoomEnd();
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}
}

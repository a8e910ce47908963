package fr.pcsoft.wdjava.ui.champs.pdf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

class ZoomAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	final PdfReaderView view;
	private final float startScale;
	private final float endScale;

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		float scale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
		PdfReaderView.access$1700(this.view, scale, this.startScale, this.endScale);
	}

	public ZoomAnimator(PdfReaderView readerView, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
		this.view = readerView;

		this.startScale = paramFloat3;
		this.endScale = paramFloat4;
		this.setFloatValues(new float[]{paramFloat1, paramFloat2});
		this.setInterpolator(new DecelerateInterpolator());
		this.addUpdateListener(this);
		this.addListener(this);
		this.setDuration(300L);
	}

	@Override
	public void onAnimationCancel(Animator paramAnimator) {
	}

	@Override
	public void onAnimationEnd(Animator paramAnimator) {
		this.view.onZoomEnd();
	}

	@Override
	public void onAnimationRepeat(Animator paramAnimator) {
	}

	@Override
	public void onAnimationStart(Animator paramAnimator) {
	}
}

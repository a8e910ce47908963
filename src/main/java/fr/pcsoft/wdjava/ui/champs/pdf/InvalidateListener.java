package fr.pcsoft.wdjava.ui.champs.pdf;

import android.animation.ValueAnimator;

/**
 * Triggers redraw of the highlighted area when the highlight animation runs.
 */
class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
  final PdfReaderView pdfView;

  InvalidateListener(PdfReaderView pdfView) {
    this.pdfView = pdfView;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (pdfView.highlight != null)
      pdfView.invalidate(pdfView.highlight.getBounds());
  }
}

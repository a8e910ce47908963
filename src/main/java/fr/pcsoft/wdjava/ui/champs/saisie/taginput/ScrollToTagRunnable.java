/*
 * Asks the input view's parent to scroll the tag view into sight, passing the input field's hit
 * rectangle as the area; false allows a non-immediate scroll.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import android.graphics.Rect;

/**
 * Runnable for scrolling to a tag and making it visible
 */
class ScrollToTagRunnable implements Runnable {
    final TagInputView inputView;
    final TagView tagView;

    ScrollToTagRunnable(final TagInputView inputView, final TagView tagView) {
        super();
        this.inputView = inputView;
        this.tagView = tagView;
    }

    @Override
    public void run() {
    	final Rect r = new Rect();
        inputView.inputField.getHitRect(r);
        inputView.getParent().requestChildRectangleOnScreen(tagView, r, false);
    }
}

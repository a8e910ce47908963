/*
 * Background drawable with zero inset whose bounds, once a repetition view is attached, shrink
 * vertically to the span of that view's container.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.ViewGroup;

class InsetBackgroundDrawable extends InsetDrawable {
    private WDAbstractZRRenderer.AbstractRepetitionView repetitionView = null;

    public InsetBackgroundDrawable(Drawable drawable) {
        super(drawable, 0);
    }

    @Override // android.graphics.drawable.Drawable
    public void setBounds(int left, int top, int right, int bottom) {
        if (this.repetitionView != null) {
            ViewGroup container = this.repetitionView.getContainer();
            // The top moves down by the container's top and the bottom moves up by the gap below
            // it: view height 100, container 10..80, bounds 0..100 become 10..80.
            top += container.getTop();
            bottom -= this.repetitionView.getHeight() - container.getBottom();
        }
        super.setBounds(left, top, right, bottom);
    }

    public final void setRepetitionView(WDAbstractZRRenderer.AbstractRepetitionView abstractRepetitionView) {
        this.repetitionView = abstractRepetitionView;
    }
}

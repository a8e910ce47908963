/*
 * Base for the per-row offset animations: every frame passes the animated Integer to applyOffset,
 * so damping, fading and clamping apply throughout. Each run lasts 300 ms and decelerates.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import fr.pcsoft.wdjava.ui.animation.ListItemState;

import java.lang.ref.WeakReference;

abstract class SwipeRowAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, ListItemState {

    final BaseSwipeController controller;
    protected int position              = 0;
    private boolean         cancelled         = false;
    /**
     * The row view seen on the previous frame, held weakly.
     */
    private WeakReference<View> viewRef = null;

    @Override
    public void cancel() {
        // Marks the animator before ending it, so onAnimationEnd can read isCancelled and reset
        // the row at once instead of chaining.
        cancelled = true;
        end();
    }

    SwipeRowAnimator(BaseSwipeController controller, int position) {
        super();
        this.controller = controller;
        this.position = position;
        setDuration(300);
        setInterpolator(new DecelerateInterpolator());
        addUpdateListener(this);
    }

    @Override
    public final int getPosition() {
        return position;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int value = (Integer) animation.getAnimatedValue();
        final View v = controller.applyOffset( position, value);

        View oldView = null;
        if (viewRef != null) {
            oldView = viewRef.get();
        }

        // When the position maps to a different view, the previous one gets its translation and
        // fade cleared, so no stale offset remains.
        if (oldView != v) {
            if (oldView != null) {
                oldView.setTranslationX(0);
                if ((controller.flags & BaseSwipeController.FLAG_FADE) > 0) {
                    oldView.setAlpha(1);
                }
            }
            viewRef = v != null ? new WeakReference<>(v) : null;
        }
    }
}

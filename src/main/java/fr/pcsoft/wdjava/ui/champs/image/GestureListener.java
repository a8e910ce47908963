/*
 * Turns double taps, scrolls and flings on a ZoomableImageView into zoom and pan changes, reading
 * and writing the view's scale and scroll state directly. Each handler returns false at once if
 * the view is disabled. Past that check, a finally block forwards the gesture to the view's own
 * gestureListener, if one is set, even when the handler returns false early. Scrolls and flings
 * are skipped when there is no drawable, when an event is missing, when the two events have
 * different touch types, or when gestures are disabled.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import fr.pcsoft.wdjava.core.utils.NumericEquality;

/**
 * Listener permettant de traiter les gestes principaux :<br>
 * - Le double tap -> Zoom<br>
 *
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomableImageView view;

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        if (!view.isEnabled()) {
            return false;
        }
        try {
            if (view.touchLocked) {
                Drawable d = view.getDrawable();
                if (d == null) {
                    return false;
                }

                final float scale;
                float curScale = view.getMatrixScale();
                // Double tap toggles the zoom. If the scale is clearly above baseScale, it goes
                // back to baseScale; otherwise it goes to 1. approxEquals stops a float that is
                // only a rounding error above baseScale from counting as zoomed. Example: curScale
                // 2.5 with baseScale 1.2 returns to 1.2, while curScale equal to baseScale goes to
                // 1.
                if (curScale > view.baseScale && !NumericEquality.approxEquals(curScale, view.baseScale)) {
                    scale = view.baseScale;
                } else {
                    scale = 1.f;
                }

                // The target scale is stored before animateScale starts, and the animation is
                // centred on the tap point.
                view.currentScale = scale;

                view.animateScale(scale, e.getX(), e.getY(), 300, true);

                view.invalidate();
            }
            return super.onDoubleTap(e);
        } finally {
            if (view.gestureListener != null) {
                view.gestureListener.onDoubleTap((int) e.getX(), (int) e.getY());
            }
        }
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        if (!view.isEnabled()) {
            return false;
        }
        try {
            if (view.scrollable) {
                Drawable d = view.getDrawable();
                if (d == null) {
                    return false;
                }

                if( e1 == null || e2 == null )
                    return false;

                int type1 = view.getTouchType( e1 );
                int type2 = view.getTouchType( e2 );

                if(  type1 != type2 || view.isGestureDisabled() )
                    return false;

                // GestureDetector reports distances as the previous position minus the current
                // one, so they are negated to move the image with the finger.
                view.clampTranslation(-distanceX, -distanceY);
                view.invalidate();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        } finally {
            if (view.gestureListener != null) {
                view.gestureListener.onScroll((int) distanceX, (int) distanceY);
            }
        }
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        if (!view.isEnabled()) {
            return false;
        }
        try {
            if (view.scrollable) {
                // Only flings faster than 800 on either axis move the image. The scroll is half
                // the offset between the start and end events; for example, a swipe from x 100 to
                // x 500 scrolls by 200.
                if (((Math.abs(velocityX) > 800.0F) || (Math.abs(velocityY) > 800.0F))) {
                    Drawable d = view.getDrawable();
                    if (d == null) {
                        return false;
                    }

                    if( e1 == null || e2 == null )
                        return false;

                    int type1 = view.getTouchType( e1 );
                    int type2 = view.getTouchType( e2 );

                    if(  type1 != type2 || view.isGestureDisabled() )
                        return false;

                    view.animateScroll((e2.getX() - e1.getX())/2, (e2.getY() - e1.getY())/2, 300);
                    view.invalidate();
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        } finally {
            if (view.gestureListener != null) {
                view.gestureListener.onFling((int) velocityX, (int) velocityY);
            }
        }
    }

    public GestureListener(final ZoomableImageView base) {
        super();
        view = base;
    }
}

/*
 * Shows an option's image in a transparent popup placed over the option's component, with touch,
 * focus and clipping turned off. showWithImages uses copies of both drawables: it shows the first
 * at the computed anchor, makes the option the animation listener and starts the controller with
 * the second. Each time the controller ends a run, the anchor is recomputed and the popup is moved
 * if the component has shifted on screen. dismissAndRelease clears the view and controller, so it
 * has to be the last call on the popup.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import fr.pcsoft.wdjava.ui.animation.ViewAnimationController;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

final class ImagePopupWindow extends PopupWindow {
    private final int delayMillis;
    final OptionBase owner;
    private int[] anchorLocation;
    private Drawable currentDrawable;
    private ViewAnimationController updater;
    private ImageView imageView;

    /**
     * Builds the anchor from the component's screen position plus the current drawable's bounds.
     * With the check on the right, x is shifted by the component width minus the drawable width
     * (200 - 40 = 160 px). Otherwise it is shifted by the bounds' left edge, and y always adds the
     * bounds' top. This needs currentDrawable set, which holds at both call sites.
     */
    private void updateAnchorPosition() {
        View composant = owner.getComposant();
        composant.getLocationOnScreen(anchorLocation);
        Rect bounds = currentDrawable.getBounds();
        if (owner.champGroupe.isCocheADroite()) {
            anchorLocation[0] += composant.getWidth() - bounds.width();
        } else {
            anchorLocation[0] += bounds.left;
        }
        anchorLocation[1] += bounds.top;
    }

    public void stopTracking() {
        if (updater != null) {
            updater.cancelAnimation();
        }
    }

    public ImagePopupWindow(OptionBase optionBase, Context context) {
        super(context);
        owner = optionBase;
        delayMillis = 300;
        currentDrawable = null;
        anchorLocation = new int[2];
        // Disabling clipping lets the popup extend past the screen edges, and the transparent
        // background keeps only the image visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(0);
        setClippingEnabled(false);
        setWindowLayoutMode(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imageView = new ImageView(context);
        setContentView(imageView);
        updater = new ViewAnimationController(delayMillis, imageView) {
            @Override
            protected void onEnd() {
                // follow the option if it moved on screen
                if (ImagePopupWindow.this.isShowing()) {
                    // The old coordinates are kept so update() runs only on a real move. The -1
                    // width and height keep the popup's current size.
                    int x = anchorLocation[0], y = anchorLocation[1];
                    updateAnchorPosition();
                    if (x != anchorLocation[0] || y != anchorLocation[1]) {
                        ImagePopupWindow.this.update(
                                anchorLocation[0],
                                anchorLocation[1],
                                -1,
                                -1,
                                false
                        );
                    }
                }
            }
        };
    }

    public final ViewAnimationController getUpdater() {
        return updater;
    }

    public final void showWithImages(Drawable imageA, Drawable imageB, boolean useAnimation) {
        Drawable copyA = ImageUtils.copyDrawable(imageA);
        Drawable copyB = ImageUtils.copyDrawable(imageB);
        // currentDrawable holds the copy of the first image, and ParentSizedDrawable reads its
        // intrinsic size from it.
        currentDrawable = copyA;
        imageView.setImageDrawable(copyA);
        updater.setSuspended(!useAnimation);
        // The anchor has to be computed after currentDrawable is set, because it reads that
        // drawable's bounds.
        updateAnchorPosition();
        showAtLocation(owner.getComposant(), Gravity.NO_GRAVITY, anchorLocation[0], anchorLocation[1]);
        updater.setAnimationListener(owner);
        updater.startWith(copyB);
    }

    /**
     * After this call getUpdater returns null, and showWithImages must not be called again because
     * imageView and updater are cleared.
     */
    public void dismissAndRelease() {
        dismiss();
        imageView = null;
        if (updater != null) {
            updater.release();
            updater = null;
        }

        currentDrawable = null;
    }

    public final Drawable getCurrentDrawable() {
        return currentDrawable;
    }
}

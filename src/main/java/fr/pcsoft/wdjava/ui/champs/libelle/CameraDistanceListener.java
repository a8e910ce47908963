/*
 * Keeps the label's flip view camera distance suited to its height. Whenever a layout change
 * alters the height, it chooses a near, density-scaled distance for views at most half the screen
 * high and wide, and 8000 otherwise. It writes the new distance only when it differs from the
 * current one.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import android.util.DisplayMetrics;
import android.view.View;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

class CameraDistanceListener implements View.OnLayoutChangeListener {
    final /* synthetic */ WDLibelle wdLibelle;

    CameraDistanceListener(WDLibelle wDLibelle) {
        this.wdLibelle = wDLibelle;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = bottom - top;
        // Changes that leave the height the same are ignored.
        if (height != oldBottom - oldTop) {
            // Before Jelly Bean the current distance is not read and 0 stands in for it, so the
            // new distance is always set.
            float f = DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN) ? this.wdLibelle.flipView.getCameraDistance() : 0.0f;
            DisplayMetrics dm = DisplayUtils.getMetrics();
            // Example: on a 1080x1920 screen, a 400-pixel-high view is within both 540 and 960, so
            // it gets the scaled 1280; a 600-pixel one gets 8000.
            float newDistance = height <= dm.heightPixels / 2 && height <= dm.widthPixels / 2 ? DisplayUtils.toPixelsDefault(1280.0f, 2) : 8000.0f;
            if (f != newDistance) {
                this.wdLibelle.flipView.setCameraDistance(newDistance);
            }
        }
    }
}

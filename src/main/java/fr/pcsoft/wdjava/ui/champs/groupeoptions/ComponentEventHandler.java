/*
 * Contract for components that draw an overlay on a canvas, toggle interactivity, and handle key
 * and touch events, each handler returning a boolean.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ComponentEventHandler {
    void drawOverlay(Canvas canvas);

    void setInteractive(boolean interactive);

    boolean handleKey(KeyEvent event);

    boolean handleTouch(MotionEvent event);
}

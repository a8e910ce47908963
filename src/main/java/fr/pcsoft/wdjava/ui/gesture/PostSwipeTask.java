/*
 * Runs on a later turn of the UI thread after scheduleReset: a row still on screen reports
 * onPostSwipe with the controller's current direction, then animates back, while an off-screen row
 * gets neither.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

/***
 * Task to notify of swipe process and reset row offset.
 */
class PostSwipeTask implements Runnable {
    final BaseSwipeController controller;
    final int position;

    PostSwipeTask(BaseSwipeController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void run() {
        View view = controller.getChildView( position);
        if (view != null) {
            if (controller.swipeListener != null) {
                controller.swipeListener.onPostSwipe( position, controller.swipeDirection);
            }
            controller.resetItem( position, true);
        }
    }
}

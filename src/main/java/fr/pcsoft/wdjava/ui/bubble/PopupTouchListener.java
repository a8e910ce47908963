/*
 * Dismisses the bubble when a touch lands outside its window (ACTION_OUTSIDE, value 4) and
 * consumes that event. Every other touch passes through.
 */
package fr.pcsoft.wdjava.ui.bubble;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final BubblePopup popup;

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (paramMotionEvent.getAction() == 4) {
            this.popup.dismiss();
            return true;
        }
        return false;
    }

    PopupTouchListener(BubblePopup popup) {
        this.popup = popup;
    }
}

/*
 * Shows the tooltip's bubble when a finger goes down on the icon (ACTION_DOWN, value 0). It
 * returns false so the view still receives the touch.
 */
package fr.pcsoft.wdjava.ui.bubble;

import android.view.MotionEvent;
import android.view.View;

class AnchorTouchListener implements View.OnTouchListener {
    final InvalidInputTooltip tooltip;

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (paramMotionEvent.getAction() == 0) {
            this.tooltip.showPopup();
        }
        return false;
    }

    AnchorTouchListener(InvalidInputTooltip paramBubblePopup) {
        this.tooltip = paramBubblePopup;
    }
}

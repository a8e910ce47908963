/*
 * Swipe controller for a repeated zone's list. It tells the base controller how far a row may be
 * swiped and which view moves. A swipe in an unlocked direction may span the whole list width; in
 * a locked direction the width comes from the internal window stored as the visible row's tag, or
 * is 0 when there is none. The moving view is the container inside the row's repetition view.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.view.View;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.gesture.BaseSwipeController;

class ZoneRepeteeGestureHandler extends BaseSwipeController {
    final WDZoneRepetee zoneRepetee;

    ZoneRepeteeGestureHandler(WDZoneRepetee zoneRepetee, AbsListView absListView, int mode) {
        super(absListView, mode);
        this.zoneRepetee = zoneRepetee;
    }

    @Override // fr.pcsoft.wdjava.ui.gesture.BaseSwipeController
    public int getSwipeWidth(int position, int direction) {
        View childAt;
        WDFenetreInterne fenetreInterne;
        // Direction 1 checks leftLocked and direction 2 checks rightLocked; any other direction
        // takes the locked path.
        if (direction == 1 && !this.zoneRepetee.leftLocked || direction == 2 && !this.zoneRepetee.rightLocked) {
            return this.zoneRepetee.listView.getWidth();
        }
        // List children are indexed from the first visible position, so position 12 with first
        // visible 10 reads child 2; a row off screen gives a negative index or a null child, and
        // the width is 0.
        int firstVisiblePosition = position - this.zoneRepetee.listView.getFirstVisiblePosition();
        if (firstVisiblePosition >= 0 && (childAt = this.zoneRepetee.listView.getChildAt(firstVisiblePosition)) != null) {
            Object tag = childAt.getTag();
            // A tag that is an InternalWindow is used as a WDFenetreInterne to supply the
            // requested width.
            if (tag instanceof InternalWindow) {
                fenetreInterne = (WDFenetreInterne) tag;
            } else {
                fenetreInterne = null;
            }
            if (fenetreInterne != null) {
                return fenetreInterne.getRequestedWidth();
            }
            return 0;
        }
        return 0;
    }

    @Override // fr.pcsoft.wdjava.ui.gesture.BaseSwipeController
    public View getChildView(int position) {
        View childAt;
        int firstVisiblePosition = position - this.zoneRepetee.listView.getFirstVisiblePosition();
        if (!(firstVisiblePosition >= 0 && (childAt = this.zoneRepetee.listView.getChildAt(firstVisiblePosition)) != null)) {
            return null;
        }
        // Off-screen positions, and rows whose view is not a repetition view, return null.
        if (!(childAt instanceof WDAbstractZRRenderer.AbstractRepetitionView)) {
            return null;
        }
        return ((WDAbstractZRRenderer.AbstractRepetitionView) childAt).getContainer();
    }
}

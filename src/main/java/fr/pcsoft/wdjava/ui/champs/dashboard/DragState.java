package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import java.util.List;

/**
    * Holds the state of a drag operation.
    */
final class DragState {
    /** The corresponding Android view. */
    View view;

    /** Origin column when drag was started. */
    int originColumn;

    /** Origin row when drag was started. */
    int originRow;

    /** The x position in the view */
    int startX = 0;

    /** The y position in the view */
    int startY = 0;

    /** The list of saved LayoutParams, if any. */
    List<WidgetLayoutParams> savedParams = null;

    /**
     * The list of views whose grid position has been modified during the
     * dragging operations.
     */
    List<View> savedViews = null;

    public DragState(View view) {
        this.view = view;

        originColumn = ((WidgetLayoutParams) view.getLayoutParams()).getColumn();
        originRow = ((WidgetLayoutParams) view.getLayoutParams()).getRow();
    }

    /**
     * Restores previously saved LayoutParams
     */
    public final void restoreLayoutParams() {
        if (savedViews != null) {
            int size = savedViews.size();

            for (int i = 0; i < size; i++) {
                savedViews.get(i).setLayoutParams(savedParams.get(i));
            }
            savedViews.clear();
            savedParams.clear();
        }
    }
}

/*
 * Orders grid views by their WidgetLayoutParams, ascending: column first, then row, then column
 * span, then row span. For example, column 1 row 0 sorts before column 1 row 2, because the
 * columns tie and the rows decide.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import java.util.Comparator;

/**
    * Sorts grid views by column, then row, then column span, then row span.
    */
class ViewOrderComparator implements Comparator<View> {
    @Override
    public int compare(View lhs, View rhs) {
        // Both views must carry WidgetLayoutParams, or the cast throws ClassCastException.
        WidgetLayoutParams lp1 = (WidgetLayoutParams) lhs.getLayoutParams();
        WidgetLayoutParams lp2 = (WidgetLayoutParams) rhs.getLayoutParams();

        // Column
        if (lp1.getColumn() < lp2.getColumn()) {
            return -1;
        } else if (lp1.getColumn() == lp2.getColumn()) {

            // Row
            if (lp1.getRow() < lp2.getRow()) {
                return -1;
            } else if (lp1.getRow() == lp2.getRow()) {
                // View width
                if (lp1.getColumnSpan() < lp2.getColumnSpan()) {
                    return -1;
                } else if (lp1.getColumnSpan() == lp2.getColumnSpan()) {
                    // View height
                    if (lp1.getRowSpan() < lp2.getRowSpan()) {
                        return -1;
                    } else if (lp1.getRowSpan() == lp2.getRowSpan()) {

                        // When column, row and both spans all match, 0 is returned only if the
                        // params objects are equal. Otherwise -1 is returned, so two distinct
                        // widgets placed identically are never merged as equal.
                        if (lp1.equals(lp2)) {
                            return 0;
                        } else {
                            return -1; // Arbitrary choice
                        }
                    }
                }
            }
        }

        // Reached whenever lhs is larger at the first key that differs.
        return 1;
    }

    final DashboardGrid grid;
    ViewOrderComparator( DashboardGrid grid ) {
        this.grid=grid;
    }
}

/*
 * Vertical strip of break headers pinned above a repeated zone's list, with one child
 * RuptureLayout for each entry of ruptureIndices. refreshPinnedRows reads the first visible list
 * position and, for each break that has a start, decides whether its header shows, which row
 * object fills it, and how far the next group's first row pushes it up. scheduleUpdate coalesces
 * requests into a single PendingUpdateTask on the main handler and remembers whether that run must
 * force a refresh. Subclasses build the child rows and fill a single row from a row object.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.Arrays;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public abstract class PinnedRuptureLayout extends LinearLayout {
    /**
     * Pending states: 0 means nothing is posted, 1 a normal refresh is posted, and 2 a forced
     * refresh is posted.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCHEDULED = 1;
    private static final int STATE_IMMEDIATE = 2;

    final WDAbstractZRRenderer renderer;
    /**
     * Child i of this layout matches entry i here; getRuptureIndex and refreshPinnedRows depend on
     * that order.
     */
    protected int[] ruptureIndices = new int[2];
    /**
     * Last list position shown in each pinned row, created lazily and filled with -1, so the first
     * refresh updates every header it shows.
     */
    protected int[] pinnedIndices = null;
    private int pendingState = 0;
    private Runnable pendingRunnable = null;

    /**
     * With force true, every shown header is refilled even when its group position has not
     * changed.
     */
    public final void refreshPinnedRows(boolean force) {
        AbsListView listView = (AbsListView) this.renderer.zoneRepetee.getListView();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        CellColorProvider cellColorProvider = null;
        // A negative first position, such as on an empty list, leaves cellColorProvider null, and
        // the method then does nothing.
        if (firstVisiblePosition >= 0) {
            cellColorProvider = this.renderer.zoneRepetee.getItemAt(firstVisiblePosition);
        }
        if (cellColorProvider != null) {
            int length = this.ruptureIndices.length;
            // Once a header is shown, the headers after it become invisible unless that header is
            // expanded and not being pushed, so headers stack only beneath expanded, settled ones.
            boolean hideNext = false;
            for (int childIndex = 0; childIndex < length; childIndex++) {
                int ruptureIndex = this.ruptureIndices[childIndex];
                LiaisonRupture liaisonRuptureAt = this.renderer.zoneRepetee.getLiaisonRuptureAt(ruptureIndex);
                // Breaks without a start rupture are skipped, and their child rows are left as
                // they are.
                if (liaisonRuptureAt.getRuptureStart() != null) {
                    if (this.pinnedIndices == null) {
                        this.pinnedIndices = new int[this.ruptureIndices.length];
                        Arrays.fill(this.pinnedIndices, -1);
                    }
                    RuptureLayout ruptureLayout = (RuptureLayout) getChildAt(childIndex);
                    if (hideNext) {
                        // 4 is View.INVISIBLE and 0 is View.VISIBLE; invisible rows keep their
                        // space in the vertical layout.
                        ruptureLayout.setVisibility(4);
                    } else {
                        if (ruptureLayout.getVisibility() != 0) {
                            ruptureLayout.setVisibility(0);
                        }
                        // The row object's own group position for this break is used when known; a
                        // negative value falls back to the zone's lookup of the group top from the
                        // first visible position.
                        int positionForRupture = cellColorProvider.getPositionForRupture(ruptureIndex);
                        if (positionForRupture < 0) {
                            positionForRupture = this.renderer.zoneRepetee.getIndiceHautRupture(liaisonRuptureAt, firstVisiblePosition);
                        }
                        hideNext = true;
                        CellColorProvider displayedItem = null;
                        // Starts at child 1, the row after the topmost visible one, to find the
                        // next row that might open a new group.
                        View childAt = listView.getChildAt(1);
                        int nextChildIndex = 1;
                        // Skip the children that are not laid out yet
                        while (childAt != null && childAt.getHeight() <= 0) {
                            nextChildIndex++;
                            childAt = listView.getChildAt(nextChildIndex);
                        }
                        int offset = 0;
                        if (childAt != null) {
                            int positionForView = ((AbsListView) this.renderer.zoneRepetee.getListView()).getPositionForView(childAt);
                            CellColorProvider itemAt = this.renderer.zoneRepetee.getItemAt(positionForView);
                            // Only a next row that opens a group for this break, with its group
                            // position equal to its own position, may push or replace the header.
                            if (itemAt != null && itemAt.getPositionForRupture(ruptureIndex) == positionForView) {
                                if (childAt != null && childAt.getTop() > ruptureLayout.getTop() && childAt.getTop() < ruptureLayout.getBottom()) {
                                    // When that row's top falls inside the header, the header
                                    // shifts up by the overlap: header 0..40 with row top at 30
                                    // gives 30 - 40 = -10. The shift is clamped to at most one
                                    // header height upward and is never downward.
                                    offset = childAt.getTop() - ruptureLayout.getBottom();
                                    if (Math.abs(offset) > ruptureLayout.getHeight()) {
                                        offset = ruptureLayout.getHeight() * -1;
                                    }
                                    if (offset > 0) {
                                        offset = 0;
                                    }
                                    // While it is being pushed, the header still shows the current
                                    // group's first item.
                                    displayedItem = this.renderer.zoneRepetee.getItemAt(positionForRupture);
                                } else if (childAt.getTop() <= ruptureLayout.getTop()) {
                                    displayedItem = itemAt;
                                } else if (childAt.getTop() >= ruptureLayout.getBottom()) {
                                    displayedItem = cellColorProvider;
                                }
                            }
                        }
                        // A valid position that changed, or any position under force, is recorded,
                        // and the top visible item is used if no overlap case chose one. If the
                        // position is unchanged and nothing was chosen, the row is not refilled.
                        if (positionForRupture >= 0 && (force || positionForRupture != this.pinnedIndices[childIndex])) {
                            if (displayedItem == null) {
                                displayedItem = cellColorProvider;
                            }
                            this.pinnedIndices[childIndex] = positionForRupture;
                        }
                        if (displayedItem != null) {
                            updateRow(displayedItem, ruptureLayout, ruptureIndex);
                        }
                        // An expanded header that is not being pushed lets the next break's header
                        // show below it.
                        if (offset == 0 && ruptureLayout.isExpanded()) {
                            hideNext = false;
                        }
                        // The translation moves only the drawing, so a pushed header slides up
                        // without relaying out the strip.
                        ruptureLayout.setTranslationY(offset);
                    }
                }
            }
        }
    }

    public abstract void buildRows(Context context);

    protected abstract void updateRow(CellColorProvider cellColorProvider, RuptureLayout ruptureLayout, int ruptureIndex);

    public PinnedRuptureLayout(WDAbstractZRRenderer renderer, Context context, int[] ruptureIndices) {
        super(context);
        setOrientation(1);
        this.renderer = renderer;
        this.ruptureIndices = ruptureIndices;
        // Turns on the reverse order that getChildDrawingOrder defines.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override // android.view.ViewGroup
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Children draw in reverse, so earlier headers draw on top: with 3 children, position 0
        // draws child 2 and position 2 draws child 0.
        return (childCount - drawingPosition) - 1;
    }

    /**
     * Any queued run is removed and posted again, and a pending forced request is never
     * downgraded, so a call with true followed by one with false still yields one forced refresh.
     */
    public final void scheduleUpdate(boolean immediate) {
        if (this.pendingRunnable == null) {
            this.pendingRunnable = new PendingUpdateTask(this);
        }
        Handler mainHandler = ThreadUtils.getMainHandler();
        if (this.pendingState != STATE_IDLE) {
            mainHandler.removeCallbacks(this.pendingRunnable);
            if (this.pendingState == STATE_IMMEDIATE) {
                immediate = true;
            }
        }
        this.pendingState = immediate ? STATE_IMMEDIATE : STATE_SCHEDULED;
        mainHandler.post(this.pendingRunnable);
    }

    /**
     * Returns the searchOccurrence-th child, counting from 1, whose break index equals
     * searchRuptureIndex, or null if there is none. Values of 1 or less return the first match;
     * occurrence 2 skips one match, and a value above the child count returns null at once.
     */
    public RuptureLayout findChild(int searchRuptureIndex, int searchOccurrence) {
        int childCount = getChildCount();
        if (searchOccurrence > childCount) {
            return null;
        }
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childAt = getChildAt(childIndex);
            if (childAt instanceof RuptureLayout) {
                RuptureLayout ruptureLayout = (RuptureLayout) childAt;
                if (ruptureLayout.getRuptureIndex() == searchRuptureIndex) {
                    if (searchOccurrence <= 1) {
                        return ruptureLayout;
                    }
                    searchOccurrence--;
                }
            }
        }
        return null;
    }

    public int getRuptureIndex(RuptureLayout childLayout) {
        // childLayout must be a direct child; its child index selects the matching entry of
        // ruptureIndices.
        return this.ruptureIndices[indexOfChild(childLayout)];
    }

    public void reset() {
        // After reset, both arrays are null, so refreshPinnedRows and getRuptureIndex need
        // ruptureIndices set again before they run; any queued update is removed from the main
        // handler.
        this.ruptureIndices = null;
        this.pinnedIndices = null;
        if (this.pendingRunnable != null) {
            ThreadUtils.getMainHandler().removeCallbacks(this.pendingRunnable);
            this.pendingRunnable = null;
        }
    }

    // Accessors used by PendingUpdateTask
    static int getPendingState(PinnedRuptureLayout layout) {
        return layout.pendingState;
    }

    /**
     * Returns the state it has just stored.
     */
    static int setPendingState(PinnedRuptureLayout layout, int state) {
        layout.pendingState = state;
        return state;
    }
}

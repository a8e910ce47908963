/*
 * Runnable posted by PinnedRuptureLayout.scheduleUpdate; it refreshes the renderer layout's pinned
 * rows, forcing the refresh when the pending state was 2, and then resets the state to 0.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

class PendingUpdateTask implements Runnable {
    final PinnedRuptureLayout ruptureLayout;

    PendingUpdateTask(PinnedRuptureLayout ruptureLayout) {
        this.ruptureLayout = ruptureLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        ((PinnedRuptureLayout) this.ruptureLayout).renderer.layout.refreshPinnedRows(PinnedRuptureLayout.getPendingState(this.ruptureLayout) == 2);
        // Returning the state to 0 tells the next scheduleUpdate that nothing is queued, so it
        // posts without removing a callback.
        PinnedRuptureLayout.setPendingState(this.ruptureLayout, 0);
    }
}

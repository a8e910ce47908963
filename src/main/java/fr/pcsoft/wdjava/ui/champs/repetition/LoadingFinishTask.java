/*
 * Runnable that finishes a zone's loading through the LoadingCheckTask it wraps.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

class LoadingFinishTask implements Runnable {
    final LoadingCheckTask loadingCheckTask;

    LoadingFinishTask(LoadingCheckTask loadingCheckTask) {
        this.loadingCheckTask = loadingCheckTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        // onFinishLoading runs only if, when this task executes, the zone is not released and is
        // still in the loading state.
        if (!this.loadingCheckTask.zone.isReleased() && this.loadingCheckTask.zone.loadingState.isLoadingState()) {
            this.loadingCheckTask.zone.onFinishLoading();
        }
    }
}

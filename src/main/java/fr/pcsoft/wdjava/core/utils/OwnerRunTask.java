/*
 * A Runnable whose run calls finish on the BackgroundTask it was built with.
 */
package fr.pcsoft.wdjava.core.utils;

class OwnerRunTask implements Runnable {
    final BackgroundTask task;

    OwnerRunTask(BackgroundTask pTask) {
        this.task=pTask;
    }

    public void run() {
        this.task.finish();
    }
}

/*
 * A Runnable that calls ToastManager.hideToast, which hideToast posts so that it runs again on the
 * UI thread.
 */
package fr.pcsoft.wdjava.core.utils;

final class ToastHideTask implements Runnable {
    ToastHideTask() {
    }

    public void run() {
        ToastManager.hideToast();
    }
}

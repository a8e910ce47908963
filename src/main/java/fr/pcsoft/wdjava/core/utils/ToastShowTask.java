/*
 * A Runnable that holds a message and calls ToastManager.showToast with it when run, so the call
 * can be moved onto the UI thread.
 */
package fr.pcsoft.wdjava.core.utils;

final class ToastShowTask implements Runnable {
    final String message;

    ToastShowTask(String message) {
        this.message = message;
    }

    public void run() {
        ToastManager.showToast(this.message);
    }
}

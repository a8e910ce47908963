/*
 * Gives every application event callback an empty body, so subclasses override only the events
 * they need.
 */
package fr.pcsoft.wdjava.core.application;

public abstract class AppEventAdapter {
    public void onError(String detailedTitle) {
    }

    public void onWarning(String detailedTitle) {
    }

    public void onMessage(String detailedTitle) {
    }

    public void onFinished() {
    }

    public void onStarted() {
    }

    public void onStatusChanged(int status) {
    }
}

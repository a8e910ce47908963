/*
 * Ignores window opening and activation. On window close it posts a ReturnValueTask to the main
 * thread handler, carrying this listener and the closing status for the owning LoginWindowTask.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;

class WindowEventListener implements WindowListener {
    final LoginWindowTask task;

    WindowEventListener(LoginWindowTask loginWindowTask) {
        this.task = loginWindowTask;
    }

    @Override
    public void onWindowOpened(WDFenetreStatus status) {
    }

    @Override
    public void onWindowActivated(WDFenetreStatus status) {
    }

    @Override
    public void onWindowClosed(WDFenetreStatus status) {
        ThreadUtils.getMainHandler().post(new ReturnValueTask(this, status));
    }
}

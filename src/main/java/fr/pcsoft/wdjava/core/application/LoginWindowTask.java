/*
 * Background task producing a Boolean: it attaches a WindowEventListener to the login window and
 * posts a LoginResultPoster on the ThreadUtils handler. Both helpers receive this task and read
 * its package-visible fields.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

class LoginWindowTask extends BackgroundTask<Boolean> {
   final ApplicationManager app;
   final WDFenetreStatus loginWindow;
   @Override
   protected void doWork() {
      this.loginWindow.ajouterEcouteurFenetre(new WindowEventListener(this));
      ThreadUtils.getHandler().post(new LoginResultPoster(this));
   }
   LoginWindowTask(ApplicationManager app, WDFenetreStatus loginWindow) {
      this.app = app;
      this.loginWindow = loginWindow;
   }
}

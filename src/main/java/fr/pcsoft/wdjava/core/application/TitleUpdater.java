/*
 * Runnable that writes a new text into the view with id 3 of the listener's lanceur and then asks
 * the application to refresh its title; if no such view exists, it does nothing.
 */
package fr.pcsoft.wdjava.core.application;

import android.widget.TextView;

class TitleUpdater implements Runnable {
   final UiDispatchListener listener;
   final String cstrNewValue;
   @Override
   public void run() {
      TextView txtAppName = (TextView) listener.lanceur.findViewById(3);
      if (txtAppName != null) {
         txtAppName.setText(cstrNewValue);
         ApplicationManager app = ApplicationManager.getInstance();
         app.refreshTitle();
      }
   }
   TitleUpdater(UiDispatchListener listener, String cstrNewValue) {
      this.listener = listener;
      this.cstrNewValue = cstrNewValue;
   }
}

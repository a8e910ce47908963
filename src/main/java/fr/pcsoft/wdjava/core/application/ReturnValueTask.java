/*
 * Runnable that reads the window's returned-value property and delivers it as a Boolean to the
 * listener's task through postResult; a missing property yields false.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

class ReturnValueTask implements Runnable {
   ReturnValueTask(WindowEventListener listener, WDFenetreStatus fenetre) {
      this.listener = listener;
      this.fenetre = fenetre;
   }
   @Override
   public void run() {
      boolean bResult = false;
      // The window is cast to WDObjet, so a window object of any other type throws
      // ClassCastException here.
      WDObjet valeurRenvoyee = ((WDObjet) fenetre).getProp(EWDPropriete.PROP_VALEURRENVOYEE);
      if (valeurRenvoyee != null)
         bResult = valeurRenvoyee.getBoolean();
      listener.task.postResult(Boolean.valueOf(bResult));
   }
   final WindowEventListener listener;
   final WDFenetreStatus     fenetre;
}

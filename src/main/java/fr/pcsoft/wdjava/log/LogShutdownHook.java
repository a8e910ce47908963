package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

/**
 * Classe exécutée à l'arrêt du programme pour fermer la log.
 *
 */
final class LogShutdownHook extends AppEventAdapter {
   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.application.AppEventAdapter#onFinished()
    */
   @Override
   public void onFinished() {
      LogFile.close();
   }

}

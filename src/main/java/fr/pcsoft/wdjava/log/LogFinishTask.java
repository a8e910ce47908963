package fr.pcsoft.wdjava.log;

/**
 * Tache de fin d'exécution.
 */
final class LogFinishTask implements Runnable {
   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   @Override
   public void run() {
      LogSink.onFinish();
   }
}

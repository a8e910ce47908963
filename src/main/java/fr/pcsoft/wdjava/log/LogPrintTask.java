package fr.pcsoft.wdjava.log;

/**
 * Tâche affichant une ligne de log.
 */
final class LogPrintTask implements Runnable {
   final String text;

   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   @Override
   public void run() {
      LogSink.printLine(text);
   }

   LogPrintTask(String text) {
      super();
      this.text = text;
   }
}

package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.utils.DeviceUtils;

/**
 * Cible de sortie de la log.
 */
public class LogSink {

   /**
    * Affiche une ligne de log.
    */
   static void printLine(String string) {
      DeviceUtils.logInfo(string);
   }

   /**
    * Indique si l'ouverture de la log doit être ignorée.
    */
   static boolean isBusy() {
      return false;
   }

   /**
    * Appelé à la fermeture de la log.
    */
   static void onClose() {
   }

   /**
    * Appelé à la libération de la log.
    */
   static void onFinish() {
   }

   /**
    * Message envoyé lorsqu'une log est ouverte.
    */
   static void onOpen() {
   }
}

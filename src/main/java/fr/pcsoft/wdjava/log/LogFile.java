package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Permet de gérer la cible "Fichier de log".
 */
public class LogFile {

   private static final String[] tab = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
   private static String filePath = null;
   private static RandomAccessFile logFile = null;
   private static boolean deferredWrite = true;
   private static boolean useFileFlag = false;
   private static boolean logOff = false;

   static {
      ApplicationManager.getInstance().addListener(new LogShutdownHook());
   }

   /**
    * Permet d'ouvrir la cible de type "fichier".
    *
    * @param pOptions la valeur des options d'ouverture, combinaison de bits.
    * @param pFilePath le chemin complet du fichier de log cible.
    */
   public static synchronized void open(int pOptions,String pFilePath) {
      logOff = ((pOptions & 2)==2);
      // A noter que l'on ne supprime pas le fichier précédemment ouvert.
      if(LogSink.isBusy()) {
         return;
      }
      if(logFile!=null) {
         try {
            logFile.close();
         } catch(IOException ex) {
         }
         logFile = null;
         filePath = null;
      }
      if(((pOptions & 8)==8)
            || ((pOptions & 0x1000)==0x1000)
            ) {
         deferredWrite = true;
         useFileFlag = ((pOptions & 4)==4);
         LogSink.onOpen();
      } else if((pOptions & 4)==4) {
         useFileFlag = true;
         deferredWrite = false;
      }
      // Si l'utilisateur a défini un nom de fichier, il a la priorité
      boolean openDialog = ((pOptions & 0x10)==0x10);
      if(useFileFlag || openDialog) {
         if(pFilePath==null || pFilePath.equals("")) {
            String projectName = ApplicationManager.getInstance().getMainProject().getNomProjet();
            pFilePath = FileUtils.completeDir(ApplicationManager.getInstance().getCurrentDirectory().getPath())+tab[2]+projectName+tab[3];
         }
         if(!openFile(pFilePath,openDialog)) {
            deferredWrite = true;
            useFileFlag = false;
         }
      }
   }

   /**
    * Permet d'écrire une ligne de log dans la cible de type "fichier".
    *
    * @param pText la chaîne à écrire dans la cible.
    */
   public static synchronized void write(String pText) {
      if(logOff) {
         return;
      }
      try {
         if(deferredWrite) {
            // Hors du thread principal, l'affichage est délégué via ThreadUtils.
            if(!ThreadUtils.isMainThread()) {
               ThreadUtils.runOnMainThread(new LogPrintTask(pText));
            } else {
               LogSink.printLine(pText);
            }
         }
         if(useFileFlag) {
            writeLine(pText);
         }
      } catch(ArrayIndexOutOfBoundsException | NullPointerException ex) {
      }
   }

   private static void writeLine(String pDataToWrite) {
      openFile(filePath,false);
      if(logFile!=null) {
         try {
            logFile.writeBytes(pDataToWrite+System.getProperty(tab[1]));
         } catch (IOException e) {
         }
      }
   }

   /**
    * Permet de fermer la cible de type "fichier" existante.
    */
   public static synchronized void close() {
      LogSink.onClose();
      useFileFlag = false;
      deferredWrite = true;
      // on ferme le fichier
      if(logFile!=null) {
         try {
            logFile.close();
         } catch(IOException ex) {
         }
         logFile = null;
         filePath = null;
      }
   }

   /**
    * Ouvre le fichier de log en ajout, en le vidant au préalable s'il existe et que pOpenDialog vaut true.
    *
    * @return true si le fichier a pu être ouvert.
    */
   private static boolean openFile(String pFilePath,boolean pOpenDialog) {
      if(logFile!=null && filePath.equals(pFilePath)) {
         return true; // pas besoin de changer de fichier
      }
      File logPath = FileUtils.getFile(pFilePath);
      if(logPath.exists()) {
         if(!logPath.isFile()) {
            return false; // ce n'est pas un fichier
         }
         if(pOpenDialog) {
            BufferedWriter bufferedWriter = null;
            try {
               bufferedWriter = new BufferedWriter(new FileWriter(logPath));
               bufferedWriter.write("");
            } catch(IOException e) {
            } finally {
               if(bufferedWriter!=null) {
                  try {
                     bufferedWriter.close();
                  } catch(IOException e) {
                  }
               }
            }
         }
      } else if(logPath.getParentFile().exists()) {
         try {
            if(!logPath.createNewFile()) {
               return false;
            }
         } catch(IOException e) {
            return false;
         }
      }
      try {
         logFile = new RandomAccessFile(logPath,tab[0]);
         logFile.seek(logFile.length());
         filePath = logPath.getPath();
      } catch(Exception e) {
         return false;
      }
      return true;
   }

   /**
    * Termine l'API de sortie LOG.
    */
   public static synchronized void release() {
      if(deferredWrite) {
         // Hors du thread principal, la fin est déléguée via ThreadUtils.
         if(!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new LogFinishTask());
         } else {
            LogSink.onFinish();
         }
      }
      if(!useFileFlag || logFile==null) {
         return;
      }
      try {
         logFile.close();
         if(!StringUtils.isEmpty(filePath)) {
            FileUtils.getFile(filePath).delete();
         }
      } catch(IOException ex) {
      }
      logFile = null;
   }

   /**
    * Décode une chaîne de la classe.
    */
   private static String decode(char[] e) {
      int m = 40;  
      int c=e.length;
      for(int i=0;c>i;i++) {
         switch(i%5) {
            case 0:
               m= 40; 
               break;
            case 1:
               m= 76; 
               break;
            case 2:
               m= 70; 
               break;
            case 3:
               m= 116; 
               break;
            default:
               m= 14; 
               break;
         }
         e[i]^= m;
      }
      return (new String(e)).intern();
   }
   
   /**
    * Prépare une chaîne avant son décodage.
    */
   private static char[] prepare(String pKey) {
      char[] chars=pKey.toCharArray();
      if(chars.length==1) {
         chars[0]^= 14;
      }
      return chars;
   }
}

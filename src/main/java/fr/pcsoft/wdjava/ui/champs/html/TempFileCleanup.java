/*
 * Listens as an AppEventAdapter and, when the application reports it has finished, deletes the
 * path held in editor.workingDirectory. The path is copied at construction, so later changes to
 * that field are not seen. An empty path skips deletion. A TypedFileName thrown by
 * FileUtils.delete is logged under logTag and does not propagate.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;

class TempFileCleanup extends AppEventAdapter {

   final WDChampEditeurHTML editor;

   private final String filePath;
   private static final String logTag;


   TempFileCleanup(WDChampEditeurHTML editor) {
      this.editor = editor;
      this.filePath = editor.workingDirectory;
   }

   @Override
   public void onFinished() {
      // Superclass handling runs before any deletion is tried.
      super.onFinished();
      if (!StringUtils.isEmpty(filePath)) {
         try {
            FileUtils.delete(filePath, 9);
         } catch (TypedFileName ex) {
            DebugAsserts.logError(logTag, ex);
         }
      }
   }

   static {
      String chaine;
      
      chaine=decrypt(toChars(""));
      logTag=chaine;      
   }   
      
   /**
    * Same per-index XOR scheme as the sibling classes, with its own five values; toChars adjusts a
    * one-char input with the last of them.
    */
   private static String decrypt(char chaineCryptee[]) {
      int bSuivant;
      char caractere;
      int sizeKey;
      for (int i=0, size=chaineCryptee.length;i<size;i++) {
         caractere=chaineCryptee[i];
         sizeKey=i%5;
         switch (sizeKey) {
           case 0:
               bSuivant=39;
               break;
           case 1:
               bSuivant=24;
               break;
           case 2:
               bSuivant=77;
               break;
           case 3:
               bSuivant=52;
               break;
           default:
               bSuivant=119;
               break;
         }
         caractere=(char)(caractere^bSuivant);

         chaineCryptee[i] = caractere;
      }
      String chaineTmp=new String(chaineCryptee);
      return chaineTmp.intern();
   }     
   
   private static char[] toChars(String chaine) {
      char chaineCryptee[]= chaine.toCharArray();
      if (chaineCryptee.length==1) {
         chaineCryptee[0]^=119;
      }
      return chaineCryptee;
   }
          
}

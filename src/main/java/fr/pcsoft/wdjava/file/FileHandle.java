package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Fichier ouvert en accès aléatoire, avec son token associé et le nom de l'encodage détecté.
 */
public class FileHandle {
   private String path = "";
   private RandomAccessFile file = null;
   private Integer token = null;
   private boolean deleteOnClose = false;
   /**
    * Nom de l'encodage détecté pour le fichier
    */
   private String timePart = null;

   public void reset() {
      path = null;
      token = null;
      file = null;
      timePart = null;
      deleteOnClose = false;
   }

   /**
    * Constructeur simple
    *
    * @param fichier         Fichier associé
    * @param aToken          Token associé
    * @param aTypeOuverture  Type d'ouverture associé
    * @throws IOException
    */
   public FileHandle(File fichier, Integer aToken,
                     int aTypeOuverture) throws IOException {
      path = fichier.getAbsolutePath();
      token = aToken;
      if (aTypeOuverture == 0) {
         file = new RandomAccessFile(fichier, "");
      }
      else {
         file = new RandomAccessFile(fichier, accessMode);

      }
      FileEncoding enc = FileUtils.detectEncoding(fichier);
      if (enc != null) {
         timePart = enc.getName();
      }

   }

   /**
    * Retourne le fichier.
    * @return le fichier.
    */
   public final RandomAccessFile getFile() {
      return file;
   }

   /**
    * Ferme le flot de donnée ainsi que le fichier ouvert
    * @throws IOException lors de la fermeture
    */
   public final void close() throws IOException {

      RandomAccessFile randomAccessFile = getFile();
      if (randomAccessFile != null) {
         try {
            randomAccessFile.close();

         }
         finally {
            if (deleteOnClose) {
               new File(path).delete();
            }
            reset();
         }

      }
      else {
         if (deleteOnClose) {
            new File(path).delete();
         }
         reset();
      }

   }

   /**
    * Retourne le type d'encodage du fichier si connu
    * @return Encoding
    */
   public final String getTimePart() {
      return timePart;
   }

   /**
    * Retourne le Token associé au fichier
    * @return {@code Integer}
    */
   public final Integer getToken() {
      return token;
   }

   /**
    * Definit si le fichier doit être supprimé à la fermeture
    * @param aDeleteOnClose {@code boolean}
    */
   public final void setDeleteOnClose(boolean aDeleteOnClose) {
      deleteOnClose = aDeleteOnClose;
   }

   /**
    * Retourne le Path du fichier
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      return path;
   }

   /**
    * Retourne le chemin (chaîne de caractères) du fichier sur le disque.
    * @return le chemin (chaîne de caractères) du fichier.
    */
   public final String getPath() {
      return path;
   }

   private static final String accessMode = decode(toKeyChars(""));

   private static String decode(char[] intarray) {
      char value = 0;
      int totalLength = intarray.length;
      for (int i = 0; totalLength > i; i++) {
         value = intarray[i];
         switch (i % 5) {
            case 0: {
               intarray[i] = (char) (value ^ 11);
               break;
            }
            case 1: {
               intarray[i] = (char) (value ^ 61);
               break;
            }
            case 2: {
               intarray[i] = (char) (value ^ 30);
               break;
            }
            case 3: {
               intarray[i] = (char) (value ^ 83);
               break;
            }
            default: {
               intarray[i] = (char) (value ^ 7);
               break;
            }
         }
      }
      return new String(intarray).intern();
   }

   private static char[] toKeyChars(String str) {
      char[] ach = str.toCharArray();
      if (ach.length == 1) {
         ach[0] ^= 7;
      }
      return ach;
   }

}

package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Table de correspondance entre les codes type HyperFile
 * et les codes type internes.
 * <p>
 * Fournit également la chaîne associée à un code type interne et
 * l'extraction de noms indexés de la forme <code>"NOM#indice"</code>.
 * </p>
 */
public class TypeCodes {

   /** Chaînes chiffrées de la classe, déchiffrées au chargement. */
   private static final String[] strings = {
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer("")),
      xorDecrypt(toCharBuffer(""))
   };

   /** Pattern compilé à la première utilisation de {@link #parseIndexedNames}. */
   private static Pattern pattern = null;


   /**
    * Retourne la chaîne associée à un code type interne.
    *
    * @param iType code type interne.
    * @return la chaîne correspondante, ou chaîne vide si inconnu.
    */
   public static String stringForType(int iType) {
      String rslt = "";
      switch (iType) {
         case 2:
            rslt = strings[11];
            break;
         case 3:
            rslt = strings[8];
            break;
         case 4:
            rslt = strings[16];
            break;
         case 5:
            rslt = strings[20];
            break;
         case 6:
            rslt = strings[18];
            break;
         case 7:
            rslt = strings[14];
            break;
         case 9:
            rslt = strings[1];
            break;
         case 11:
            rslt = strings[17];
            break;
         case 12:
            rslt = strings[9];
            break;
         case 14:
            rslt = strings[22];
            break;
         case 17:
            rslt = strings[10];
            break;
         case 24:
         case 25:
            rslt = strings[3];
            break;
         case 26:
            rslt = strings[2];
            break;
         case 27:
            rslt = strings[5];
            break;
         case 28:
            rslt = strings[15];
            break;
         case 29:
            rslt = strings[13];
            break;
         case 30:
            rslt = strings[4];
            break;
         case 34:
            rslt = strings[6];
            break;
         case 36:
            rslt = strings[19];
            break;
         case 37:
            rslt = strings[16];
            break;
         case 38:
            rslt = strings[20];
            break;
         case 39:
            rslt = strings[21];
            break;
         case 40:
            rslt = strings[12];
            break;
         case 41:
            rslt = strings[7];
            break;
         case 44:
         case 45:
         case 46:
         case 47:
            rslt = strings[4];
            break;
      }
      return rslt;
   }


   /**
    * Extrait les noms indexés d'une chaîne.
    * <p>
    * Chaque correspondance distincte de la forme <code>"NOM#indice"</code> place
    * <code>NOM</code> à la position <code>indice</code> du tableau retourné,
    * dont la taille est le nombre de correspondances distinctes.
    * Un indice illisible vaut <code>0</code>.
    * </p>
    *
    * @param iDeclaration la chaîne à analyser.
    * @return tableau indexé des noms trouvés.
    */
   public static String[] parseIndexedNames(String iDeclaration) {
      String[] rslt;
      try {
         if (pattern == null) {
            pattern = Pattern.compile(strings[23]);
         }
      } catch (NumberFormatException e) {
         throw e;
      }

      ArrayList<String> tbl = new ArrayList<String>(10);
      Matcher matcher = pattern.matcher(iDeclaration);
      int start = 0;

      while (matcher.find(start)) {
         String str = matcher.group(1);
         if (str != null) {
            try {
               if (!tbl.contains(str)) {
                  tbl.add(str);
               }
            } catch (NumberFormatException e) {
               throw e;
            }
         }

         start = matcher.end(1);
      }

      rslt = new String[tbl.size()];

      for (String value : tbl) {
         int index;
         String key;
         index = value.lastIndexOf(35);
         if (index > 0) {
            key = value.substring(0, index);
            index++;

            try {
               index = Integer.parseInt(value.substring(index, value.length()));
            } catch (NumberFormatException e) {
               index = 0;
            }
            rslt[index] = key;
         }
      }
      return rslt;
   }


   /**
    * Convertit un code type HyperFile en code type interne.
    *
    * @param iType code type HyperFile.
    * @return code type interne correspondant, ou {@code 2} si inconnu.
    */
   public static int toInternalCode(int iType) {
      int rslt;
      switch (iType) {
         case 1:
            rslt = 24;
            break;
         case 2:
            rslt = 2;
            break;
         case 3:
            rslt = 3;
            break;
         case 4:
            rslt = 4;
            break;
         case 5:
            rslt = 5;
            break;
         case 6:
            rslt = 6;
            break;
         case 7:
            rslt = 7;
            break;
         case 9:
            rslt = 9;
            break;
         case 10:
            rslt = 14;
            break;
         case 11:
            rslt = 11;
            break;
         case 12:
            rslt = 36;
            break;
         case 14:
            rslt = 14;
            break;
         case 15:
            rslt = 29;
            break;
         case 16:
         case 18:
         case 21:
            rslt = 30;
            break;
         case 17:
            rslt = 17;
            break;
         case 19:
            rslt = 25;
            break;
         case 20:
            rslt = 27;
            break;
         case 22:
            rslt = 26;
            break;
         case 23:
            rslt = 28;
            break;
         case 24:
            rslt = 34;
            break;
         case 25:
            rslt = 35;
            break;
         case 26:
            rslt = 12;
            break;
         case 27:
            rslt = 37;
            break;
         case 28:
            rslt = 38;
            break;
         case 29:
            rslt = 39;
            break;
         case 30:
            rslt = 40;
            break;
         case 31:
            rslt = 41;
            break;
         case 34:
            rslt = 44;
            break;
         case 35:
            rslt = 46;
            break;
         case 36:
            rslt = 45;
            break;
         case 37:
            rslt = 47;
            break;
         case 38:
            rslt = 48;
            break;
         default:
            DebugAsserts.fail(strings[0] + iType);
            rslt = 2;
      }
      return rslt;
   }


   /**
    * Convertit un code type interne en code type HyperFile.
    *
    * @param iType code type interne.
    * @return code type HyperFile, ou {@code 0} si inconnu.
    */
   public static int toAltCode(int iType) {
      int rslt;
      switch (iType) {
         case 2:
            rslt = 2;
            break;
         case 3:
            rslt = 3;
            break;
         case 4:
            rslt = 4;
            break;
         case 5:
            rslt = 5;
            break;
         case 6:
            rslt = 6;
            break;
         case 7:
            rslt = 7;
            break;
         case 9:
            rslt = 9;
            break;
         case 11:
            rslt = 11;
            break;
         case 12:
            rslt = 26;
            break;
         case 14:
            rslt = 14;
            break;
         case 17:
            rslt = 17;
            break;
         case 24:
            rslt = 1;
            break;
         case 25:
            rslt = 19;
            break;
         case 26:
            rslt = 22;
            break;
         case 27:
            rslt = 20;
            break;
         case 29:
            rslt = 15;
            break;
         case 30:
            rslt = 18;
            break;
         case 34:
            rslt = 24;
            break;
         case 35:
            rslt = 25;
            break;
         case 36:
            rslt = 12;
            break;
         case 37:
            rslt = 27;
            break;
         case 38:
            rslt = 28;
            break;
         case 39:
            rslt = 29;
            break;
         case 40:
            rslt = 30;
            break;
         case 41:
            rslt = 31;
            break;
         case 44:
            rslt = 34;
            break;
         case 45:
            rslt = 36;
            break;
         case 46:
            rslt = 35;
            break;
         case 47:
            rslt = 37;
            break;
         case 48:
            rslt = 38;
            break;
         case 99:
            rslt = 23;
            break;
         default:
            rslt = 0;
      }
      return rslt;
   }


   /**
    * Indique si un type interne fait partie des types listés ci-dessous.
    *
    * @param iType type interne.
    * @return {@code true} si le type est listé.
    */
   public static final boolean isSupportedType(int iType) {
      boolean bRslt;
      switch (iType) {
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 9:
         case 17:
         case 24:
         case 25:
         case 26:
         case 27:
         case 36:
         case 38:
         case 41:
            bRslt = true;
            break;
         default:
            bRslt = false;
      }
      return bRslt;
   }


   /**
    * Déchiffre une chaîne chiffrée par XOR.
    *
    * @param cypheredText tableau de caractères chiffrés.
    * @return la chaîne déchiffrée internée.
    */
   private static String xorDecrypt(char[] cypheredText) {
      int cypherLength = cypheredText.length;

      for (int i = 0; cypherLength > i; ++i) {
         char currentChar = cypheredText[i];
         char xorChar = (char)56;
         switch (i % 5) {
            case 0:
               xorChar = 'B';
               break;
            case 1:
               xorChar = 'C';
               break;
            case 2:
               xorChar = 'K';
               break;
            case 3:
               xorChar = 'L';
         }

         cypheredText[i] = (char)(currentChar ^ xorChar);
      }

      return (new String(cypheredText)).intern();
   }


   /**
    * Prépare le tableau de caractères pour le déchiffrement XOR.
    * <p>
    * Si le tableau contient un seul caractère,
    * le premier caractère est masqué avec <code>0x38</code>.
    * </p>
    *
    * @param s la chaîne source.
    * @return le tableau de caractères préparé.
    */
   private static char[] toCharBuffer(String s) {
      char[] d = s.toCharArray();
      if (d.length == 1) {
         d[0] = (char)(d[0] ^ (char)(56 % 256));
      }
      return d;
   }
}

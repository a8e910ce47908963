package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEnumeration;

/**
 * Fonctions de gestion des énumérations.
 */
public class WDAPIEnumeration {
   private static final String[] strings = new String[] {
      decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars("")) };
   
   /**
    * Retourne une valeur d'énumération d'après sa valeur.
    * @param xNomEnum 
    * Enumération.
    * @param xValeur 
    * Valeur recherchée.
    * @param xActiveErreurRunTime 
    * <b>Facultatif</b>.
    * @return 
    * La valeur d'énumération trouvée, une erreur est déclenchée si elle n'est pas trouvée.
    */
   public static final WDObjet enumerationDepuisValeur(WDObjet xNomEnum, WDObjet xValeur, WDObjet xActiveErreurRunTime) {
      WDEnumeration.EnumValue enumeration = null;
      WDContexte pContexte = ContextManager.createDefault(strings[5]);
      try {
         enumeration = WDEnumeration.findValueByValue(xNomEnum, xValeur, xActiveErreurRunTime);
         if (enumeration==null) {
            WDErreurManager.declencherErreur(Messages.getMessage(strings[4], xNomEnum.getString()));
         }
      } finally {
         pContexte.liberer();
      }
      return enumeration;
   }
   
   /**
    * Vérifie la validité d'une valeur d'énumération.
    * @param xNomEnum 
    * Enumération.
    * @param xValeur
    * Valeur à vérifier.
    * @return 
    * Vrai si la valeur est valide, faux sinon.
    */
   public static final WDObjet enumerationVerifieValeur(WDObjet xNomEnum, WDObjet xValeur) {
      WDContexte pContexte = ContextManager.createDefault(strings[3]);
      try {
         return new WDBooleen(WDEnumeration.findValueByValue(xNomEnum, xValeur, null)!=null);
      } finally {
         pContexte.liberer();
      }
   }
   
   /**
    * Retourne une valeur d'énumération d'après son nom.
    * @param xNomEnum 
    * Enumération.
    * @param xMembre 
    * Nom d'un des membres de l'énumération.
    * @param xActiveErreurRunTime 
    * <b>Facultatif</b>.
    * @return 
    * La valeur d'énumération trouvée, une erreur est déclenchée si elle n'est pas trouvée.
    */
   public static final WDObjet enumerationDepuisNom(WDObjet xNomEnum, String xMembre, WDObjet xActiveErreurRunTime) {
      WDEnumeration.EnumValue enumeration = null;
      WDContexte pContexte = ContextManager.createDefault(strings[1]);
      try {
         enumeration = WDEnumeration.findValueByName(xNomEnum, xMembre, xActiveErreurRunTime);
         if (enumeration==null) {
            WDErreurManager.declencherErreur(Messages.getMessage(strings[0],xMembre, xNomEnum.getString()));
         }
      } finally {
         pContexte.liberer();
      }
      return enumeration;
   }
   
   /**
    * Retourne une valeur d'énumération d'après son nom.
    * @param xNomEnum
    * Enumération.
    * @param xMembre
    * Nom du membre de l'énumération.
    * @return
    * La valeur d'énumération trouvée.
    */   
   public static final WDObjet enumerationDepuisNom(WDObjet xNomEnum, String xMembre) {
      return enumerationDepuisNom(xNomEnum,xMembre,null);
   }
   
   /**
    * Retourne une valeur d'énumération d'après sa valeur.
    * @param xNomEnum
    * Enumération.
    * @param xValeur
    * Valeur recherchée.
    * @return
    * La valeur d'énumération trouvée.
    */   
   public static final WDObjet enumerationDepuisValeur(WDObjet xNomEnum, WDObjet xValeur) {
      return enumerationDepuisValeur(xNomEnum,xValeur,null);
   }
   
   /**
    * Vérifie la validité d'un nom de membre d'énumération.
    * @param xNomEnum
    * Enumération.
    * @param xMembre
    * Nom du membre de l'énumération à vérifier.
    * @return
    * Vrai si le nom est valide, faux sinon.
    */   
   public static final WDObjet enumerationVerifieNom(WDObjet xNomEnum, String xMembre) {
      WDContexte pContexte = ContextManager.createDefault(strings[2]);
      try {
         return new WDBooleen(WDEnumeration.findValueByName(xNomEnum,xMembre,null)!=null);
      } finally {
         pContexte.liberer();
      }
   }
   private static String decode(char[] buffer) {
      char key;
      for(int i=0,n=buffer.length;n>i;i++) {
         key = (char) buffer[i];
         switch(i % 5) {
            case 0:
               key = (char) (key ^ 37);
               break;
            case 1:
               key = (char) (key ^ 104);
               break;
            case 2:
               key = (char) (key ^ 87);
               break;
            case 3:
               key = (char) (key ^ 24);
               break;
            default:
               key = (char) (key ^ 125);
               break;
         }
         buffer[i] = key;
      }
      return new String(buffer).intern();
   }
   private static char[] toChars(String val) {
      char[] buffer = val.toCharArray();
      if (buffer.length==1) {
         buffer[0] = (char) (buffer[0] ^ 125); 
      }
      return buffer;
   }
}

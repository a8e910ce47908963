package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonValues {
   public static final Object jsonNull = JSONObject.NULL;
   private static final String binaryKey = decode(prepare(""));
   
   /**
    * Permet de récupérer un objet WDObjet à partir d'une valeur manipulée par la librairie Json.
    * 
    * @param pJsonValue la valeur Json à convertir. 
    * @return l'objet WDObjet correspondant à la valeur passée en paramètre.
    * @throws JSONException en cas d'erreur lors de la récupération de l'objet.
    */
   public static final WDObjet toWDObjet(Object pJsonValue) throws JSONException {
      if(pJsonValue == jsonNull) {
         return WDObjet.NULL;
      } else if(pJsonValue == Boolean.TRUE) {
         return WDAllocationFactory.creerBooleen(true);
      } else if(pJsonValue == Boolean.FALSE) {
         return WDAllocationFactory.creerBooleen(false);
      } else if(pJsonValue instanceof Number) {
         if(pJsonValue instanceof Integer) {
            return WDAllocationFactory.creerEntier4(((Integer)pJsonValue).intValue());
         } else if(pJsonValue instanceof Long) {
            return WDAllocationFactory.creerEntier8(((Long)pJsonValue).longValue());
         } else {
            return WDAllocationFactory.creerReel(((Number)pJsonValue).doubleValue());
         }
      } else {
         return new WDChaine(pJsonValue.toString());
      }
   }
   
   /**
    * Permet de convertir un objet WDObjet en texte.<br/>
    * Dans le cas ou l'objet est une chaîne binaire, il est décodé avec la méthode de décodage exploitée par le moteur Json.
    */
   public static final String toText(WDObjet pJsonValue) {
      return pJsonValue.isMemoBinaire() ? WDConversions.decodeBytes(pJsonValue.getDonneeBinaire(),binaryKey) : pJsonValue.getString();
   }

   
   public static final String quote(String pText) {      
      return StringUtils.quote(pText,false);
   }
   
   
   /**
    * Décode une chaîne de la classe.
    */
   private static String decode(char[] tab) {
      int c = 1;
      int l = tab.length;
      for (int i=0;l>i;i++) {         
         switch(i%5) {
            case 0:
               c = 100;
               break;
            case 1:
               c = 38;
               break;
            case 2:
               c = 104;
               break;
            case 3:
               c = 33;
               break;
            default:
               c = 1;
               break;
         }
         tab[i]^=c;
      }
      return (new String(tab)).intern();
   }
   
   /**
    * Prépare une chaîne avant son décodage.
    */
   private static char[] prepare(String pClef) {
      char[] chars = pClef.toCharArray();
      if(chars.length==1) {
         chars[0]^=1;
      }
      return chars;
   }
   
}

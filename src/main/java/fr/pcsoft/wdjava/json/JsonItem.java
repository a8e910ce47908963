package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Représente une valeur dans un objet Json.
 */
@SuppressWarnings("serial")
class JsonItem extends WDJSON {
   final JsonObject owner;         
   
   JsonItem(JsonObject o,String name,final WDObjet element) {
      super(name,element);
      this.owner = o;
   }
      
   private static final String messageKey = decode(prepare(""));
   
   
   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.json.WDJSON#setFormatName(java.lang.String)
    */   
   @Override
   protected void setFormatName(String name) {
      if(StringUtils.compare(this.name,name,20)!=0) {
         try {
            // S'il y a une différence avec le nom initial, on renomme la clé dans l'objet conteneur
            owner.rekey(this.name,name);         
         } catch(IllegalArgumentException ex) {
            WDErreurManager.signalerErreur(Messages.getMessage(messageKey,name));
         }
      }
      super.setFormatName(name);
   }
   
   
   /**
    * Décode une chaîne de la classe.
    */
   private static String decode(char[] tab) {
      int c = 112;
      int l = tab.length;
      for (int i=0;l>i;i++) {         
         switch(i%5) {
            case 0:
               c = 25;
               break;
            case 1:
               c = 89;
               break;
            case 2:
               c = 103;
               break;
            case 3:
               c = 70;
               break;
            default:
               c = 112;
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
         chars[0]^=112;
      }
      return chars;
   }
}

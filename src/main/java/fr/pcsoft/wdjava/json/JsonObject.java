/*
 * Represents a JSON object as a key/value collection of WDJSON items. Each item is a JsonItem that
 * points back to this object, so renaming the item moves its key here. Constructor members are
 * added in the map's iteration order. Reading a property that is absent creates an empty item and
 * adds it, rather than returning null. Keys go through a normalizing map.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDKeyValueCollection;
import fr.pcsoft.wdjava.core.utils.KeyNormalizedMap;

import java.util.Map;

@SuppressWarnings("serial")
class JsonObject extends WDKeyValueCollection<String,WDObjet,WDJSON> implements JsonElement {
   
   private static final String typeNameKey = decode(prepare(""));

   /**
    * Constructeur.
    * @param pMembers les membres de l'objet dans leur ordre, ou null pour un objet vide.
    */
   JsonObject(Map<String,WDObjet> pMembers) {
      // A null map yields an empty object; each entry is wrapped in a JsonItem owned by this
      // object before it is added.
      if(pMembers!=null) {
         for(Map.Entry<String,WDObjet> e : pMembers.entrySet()) {
            indexOfElement(new JsonItem(this,e.getKey(),e.getValue()),1);
         }
      }
   }

   @Override
   public int getTypeElement() {
      return 111;
   }

   /**
    * The object holds no scalar value of its own: reading gives WDObjet.NULL and setValeur ignores
    * its argument.
    */
   @Override
   public WDObjet getValeur() {
      return WDObjet.NULL;
   }

   @Override
   public void setValeur(WDObjet withObject) {
   }
   
   @Override
   public boolean isEvaluable() {
      return true;
   }
   
   @Override
   public WDObjet getPropertyValue(String pName,boolean pSubProperty) {
      // Never returns null: an absent name creates an item with a null element and adds it, so
      // reading x on an empty object leaves it with one member. pSubProperty is not used.
      WDJSON v = getItem(pName);
      if(v==null) {
         v = createItem(pName);
         indexOfElement(v,1);
      }
      return v;
   }

   @Override
   public WDObjet getElement(String pName,boolean pCreate) {
      // pCreate is passed on as pSubProperty, which getPropertyValue ignores, so a missing element
      // is created even when pCreate is false.
      return getPropertyValue(pName,pCreate);
   }

   @Override
   public Class getElementClass() {
      return WDJSON.class;
   }

   @Override
   protected Map<String, WDJSON> createMap() {
      // Keys are normalized with option 20, the same value JsonItem passes to StringUtils.compare
      // when it checks for a rename.
      return new KeyNormalizedMap<>(20);
   }

   @Override
   protected WDJSON createElement() {
      // The generic element is an item with an empty name, owned by this object but not added to
      // it.
      return createItem("");
   }
   
   @Override
   public WDJSON createItem(String pName) {
      return new JsonItem(this,pName,null);
   }
   
   @Override
   public String getNomType() {
      return Messages.getFormattedText(typeNameKey);
   }
   
   /**
    * Renomme la clé d'un élément ; permet à JsonItem d'accéder au renommage.
    */
   @Override
   protected void rekey(String oldKey,String newKey) {
      super.rekey(oldKey,newKey);
   }
   
   /**
    * Décode une chaîne de la classe.
    */
   private static String decode(char[] tab) {
      int c = 36;
      int l = tab.length;
      for (int i=0;  l> i;i++) {         
         switch (i % 5) {
            case 0:
               c = 39;
               break;
            case 1:
               c = 65;
               break;
            case 2:
               c = 12;
               break;
            case 3:
               c = 13;
               break;
            default:
               c = 36;
               break;
         }
         // Each char is XORed in place with a key picked by its index modulo 5, so the caller's
         // array is changed; the result is interned.
         tab[i]^=c;
      }
      return (new String(tab)).intern();
   }

   /**
    * Prépare une chaîne avant son décodage.
    */
   private static char[] prepare(String pClef) {
      char [] chars = pClef.toCharArray();
      if(chars.length==1) {
         chars[0]^=36;
      }
      return chars;
   }
}

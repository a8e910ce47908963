package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Classe gerant le parcours d'une collection de permission associée à une session Facebook.<br>
 * <br>
 * Chaque valeur parcourue doit être du type des éléments de la collection.<br>
 * <br>
 * 
 * @see FBPermissionCollection
 */
class FBPermissionIterator extends CollectionTraversal {
   final FBPermissionCollection owner ;
   /**
    * Constructeur de la classe.
    *
    * @param owner2
    *           Collection de permissions propriétaire du parcours.
    * @param p_collection
    *           Collection parcourue.
    */
   FBPermissionIterator(FBPermissionCollection owner2,IWDCollection p_collection, WDObjet p_wdIterDebut, WDObjet p_wdIterFin, WDObjet p_wdPas, boolean p_bSensInverse, boolean p_bSelection) {
      super(p_collection,p_wdIterDebut,p_wdIterFin,p_wdPas,p_bSensInverse,p_bSelection);
      owner = owner2 ;
   }

   @Override
   protected void checkElement() {
      super.checkElement() ;
      if (currentElement.checkType(owner.getElementClass())==null) {
         WDErreurManager.raiseError(Messages.getMessage(encodedStrings,currentElement.getNomType(),WDConversions.typeLabel(owner.getTypeElement())));
      }
   }

   private static String decode(char[] tchar) {
      for (int i=0,taille=tchar.length;taille>i;i++) {
         int val = tchar[i];
         switch (i % 5) {
            case 0:
               val = val ^ 52;
               break;
            case 1:
               val = val ^ 14;
               break;
            case 2:
               val = val ^ 71;
               break;
            case 3:
               val = val ^ 13;
               break;
            case 4:
               val = val ^ 116;
               break;
         }
         tchar[i] = (char) val;
      }
      return new String(tchar).intern();
   }
   /**
    * Transformation d'une chaine en tableau de caractères destiné à {@link #decode(char[])}.
    *
    * @param str la chaine à transformer en tableau de caractères.
    * @return le tableau de caractères à décoder.
    */
   private static char[] toChar(String str) {
      final char xor = 116;
      char[] tChar = str.toCharArray();
      int taille = tChar.length;
      // Les chaines d'un seul caractère reçoivent un premier masquage
      if (taille == 1) {
         tChar[0] ^= xor;
      }
      return tChar;
   }
   private static final String encodedStrings = decode(toChar(""));
}

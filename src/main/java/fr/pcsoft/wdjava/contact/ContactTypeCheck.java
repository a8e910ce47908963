package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Contrôleur des types.
 * 
 */
class ContactTypeCheck extends CollectionTraversal {

  private final ContactAccountList owner;

  ContactTypeCheck(ContactAccountList owner, IWDCollection parentCollection, WDObjet callBackNb, WDObjet endMarker, WDObjet haltMarker, boolean parcoursSimple, boolean filtre) {
    super(parentCollection, callBackNb, endMarker, haltMarker, parcoursSimple, filtre);
    this.owner = owner;
  }

  @Override
  protected void checkElement() {
    super.checkElement();
    // l'élément parcouru doit être du type des éléments de la collection
    if (currentElement.getTypeVar() != owner.getTypeElement()) {
      WDErreurManager.reportError(Messages.getMessage(typeMismatchMessage, currentElement.getNomType(), WDConversions.typeLabel(owner.getTypeElement())));
    }
  }

  private static final String typeMismatchMessage = decode(toChars(""));

  private static char[] toChars(String s) {
    char[] datab = s.toCharArray();
    if (datab.length == 1) {
      datab[0] ^= '\u000F';
    }
    return datab;
  }

  private static String decode(char[] datab) {
    int iLg_mdp = datab.length;
    for (int j = 0; iLg_mdp > j; j++) {
      int iRot = j % 5;
      datab[j] = (char) (datab[j] ^ (iRot == 0 ? '>' : iRot == 1 ? 'A' : iRot == 2 ? '1' : iRot == 3 ? 'l' : '\u000F'));
    }
    return new String(datab).intern();
  }
}

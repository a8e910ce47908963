/*
 * Exposes a Facebook session's permissions to the framework as a collection of strings. Counts and
 * indexed reads go straight to session.permissions, which lists read permissions first and publish
 * permissions after them. Insert, replace, move, clear, reset, removeRange and setIterator raise a
 * framework error naming the type and change nothing. Writes still reach the session through a few
 * paths: setValeur and indexOfElement add permissions, indexOf removes one, and release2 empties
 * them all. Traversal is handed to FBPermissionIterator, which checks that each element is a
 * string.
 */
package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

/**
 * Classe gerant une collection de chaines contenant la liste des permissions associés à une session Facebook.<br>
 * <br>
 * Cette liste est en mode Lecture Seule. Il est possible d'y ajouter des permission.<br>
 * <br>
 * on asscocie une {@link WDFBSession} afin d'obtenir une implementation du {@link IWDCollection} en écriture modifiant la session.<br>
 * <br>
 */
class FBPermissionCollection extends WDCollectionBase {
   /**
    * La session Facebook associée.
    */
   final WDFBSession session;


   /**
    * Returns null for every property name, so the collection exposes no properties of its own.
    */
   @Override
   public WDObjet getPropertyValue(String propertyName, boolean isMember) {
      return null;
   }

   @Override
   public boolean isEmpty() {
      // Emptiness is derived from the session's live count each time; nothing is cached here.
      return getNbElementTotal() == 0;
   }

   @Override
   public void setValeur(WDObjet wdValeur) {
      // When the value is a collection, each of its elements is added through addPermission, which
      // lowercases it and files it as read or publish by name. Existing permissions are kept, so
      // assigning appends rather than replaces; any other value falls back to the base behaviour.
      IWDCollection wdCollection = wdValeur.checkType(IWDCollection.class);
      if (wdCollection != null) {
         for (int i = 0, iTotal = (int) wdCollection.getNbElementTotal(); i < iTotal; i++) {
            session.permissions.addPermission(wdCollection.getElementByIndice(i).getString());
         }
      }
      else {
         super.setValeur(wdValeur);
      }
   }


   @Override
   public void razVariable() {
      // Rien a faire
   }

   @Override
   public int insertFromIterator(Marker2 iter, int iPosition, int iNombre, WDObjet[] pTab) {
      // Inserting from an iterator is refused with the read-only error and reports zero elements
      // inserted.
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
      return 0;
   }

   @Override
   public long getNbElementTotal() {
      // Sum of the read and publish counts, for example 2 read plus 1 publish gives 3.
      return session.permissions.getPermissionCount();
   }

   @Override
   public void replaceElement(WDObjet iter, WDObjet value, int flags) {
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
   }

   @Override
   public void moveElement(int dstIndice, int srcIndice) {
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
   }

   @Override
   public int getTypeElement() {
      return WDChaine.getDefaultTypeCode();
   }

   @Override
   public WDObjet getElementByIndice(long wdIndice) {
      // The index is cast to int and split at the read count: with read [a, b] and publish [c],
      // index 1 gives b and index 2 gives c.
      return WDAllocationFactory.creerChaine(session.permissions.getPermission((int) wdIndice));
   }

   @Override
   public void setIterator(int indice, Marker2 iter) {
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
   }

   @Override
   public void clearAll() {
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
   }

   @Override
   public int indexOfElement(WDObjet value, int flags) {
      // This adds the value instead of searching for it, and it returns the new total count rather
      // than the position of a match.
      session.permissions.addPermission(value.getString());
      return session.permissions.getPermissionCount();
   }

   /**
    * Constructeur de la classe.<br>
    *
    * @param p_wdSession Session associée.
    */
   FBPermissionCollection(WDFBSession p_wdSession) {
      super();
      // The session is shared, so every read and write in this class acts on its permissions
      // object.
      session = p_wdSession;
   }

   @Override
   public int insertElements(int index, WDObjet[] values) {
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
      return 0;
   }

   @Override
   public IWDParcours createParcours(WDObjet iterStart, WDObjet iterEnd, WDObjet filter, WDObjet sort, boolean skipEmptyValues, boolean compareLimits) {
      // The collection itself is passed as both owner and traversed collection so the iterator can
      // check each element against getElementClass.
      return new FBPermissionIterator(this, this, iterStart, iterEnd, filter, skipEmptyValues, compareLimits);
   }

   @Override
   public void release() {

   }

   @Override
   public void release2() {
      // Empties both permission lists of the session, while release leaves them untouched.
      session.permissions.clearPermissions();
   }

   @Override
   public void removeRange(int iIndiceDebut, int iIndiceFin) {
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
   }

   @Override
   public WDObjet createElement() {
      // New elements are built from the string type code returned by getTypeElement.
      return WDAllocationFactory.creerObjetSansAllocateur(getTypeElement());
   }

   @Override
   public int indexOf(WDObjet o) {
      // Removes rather than finds: a one-based integer is made zero-based, so 1 removes the first
      // read permission. An index past the publish list removes nothing, and the result is 1 in
      // every case.
      session.permissions.removePermission(WDConversions.toZeroBased(o.getInt()));
      return 1;
   }

   @Override
   public Class getElementClass() {
      return WDChaine.class;
   }
   @Override
   public void reset() {
      WDErreurManager.raiseError(Messages.getMessage(encodedStrings, getNomType()));
   }

   private static String decode(char[] tchar) {
      for (int i=0,taille=tchar.length;taille>i;i++) {
         int val = tchar[i];
         switch (i % 5) {
            case 0:
               val = val ^ 96;
               break;
            case 1:
               val = val ^ 103;
               break;
            case 2:
               val = val ^ 26;
               break;
            case 3:
               val = val ^ 42;
               break;
            case 4:
               val = val ^ 24;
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
      final char xor = 24;
      char[] tChar = str.toCharArray();
      int taille = tChar.length;
      // Les chaines d'un seul caractère reçoivent un premier masquage
      if (taille == 1) {
         tChar[0] ^= xor;
      }
      return tChar;
   }

   /**
    * Message key for the read-only error raised by the refused operations; it is built once, when
    * the class loads.
    */
   private static final String encodedStrings =decode(toChar(""));

}

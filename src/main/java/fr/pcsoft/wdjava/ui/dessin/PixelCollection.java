/*
 * Presents the pixels of a WDImage as a collection that can be read but not changed, and
 * operations such as add, insert, remove, move, replace and indexOf signal an error naming the
 * type. Two-level indexing goes through a single cached PixelRow: get(n) stores n - 1 in it, and
 * the row's get(m) calls getPixel with that value as x and m - 1 as y. getElementByIndice walks
 * the same pixels with one 0-based linear index, and createParcours hands iteration to
 * PixelParcours.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

class PixelCollection extends WDCollectionBase {
   private static final String[] TEXTS = {decode(toChars("")),
         decode(toChars("")), decode(toChars(""))};
   // Ligne réutilisée d'un appel de get à l'autre
   private PixelRow row = null;
   final WDImage image;

   // Déchiffre une chaîne masquée par un XOR à clé cyclique
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int position = i % 5;
         int key = 63;
         if (position != 0) {
            if (position != 1) {
               if (position != 2 && position != 3) {
                  key = 55;
               }
            } else {
               key = 73;
            }
         } else {
            key = 59;
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x37;
      }
      return chars;
   }

   @Override
   public void removeRange(int debut, int fin) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   /**
    * Nothing to free: the collection holds only the image reference and the cached row.
    */
   @Override
   public void release() {
   }

   @Override
   public void setIterator(int indice, Marker2 marker) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   @Override
   public WDObjet createElement() {
      return new Pixel(this.image);
   }

   @Override
   public WDObjet get(int n) {
      // For example, collection[3][2] works like this: get(3) sets rowIndex to 2, then the row's
      // get(2) returns getPixel(2, 1).
      if (this.row == null) {
         this.row = new PixelRow(this);
      }
      this.row.rowIndex = n - 1;
      return this.row;
   }

   @Override
   public Class getElementClass() {
      return WDCouleurWL.class;
   }

   /**
    * Negative dimensions count as 0, so a 4 by 3 image reports 12 and an image with a negative
    * width reports 0.
    */
   @Override
   public long getNbElementTotal() {
      return Math.max(0, this.image.getLargeur()) * Math.max(0, this.image.getHauteur());
   }

   @Override
   public int indexOf(WDObjet wDObjet) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
      return 0;
   }

   PixelCollection(WDImage imageSurface) {
      super();
      this.image = imageSurface;
   }

   @Override
   public void addElementsAfter(WDObjet wDObjet, WDObjet ... elements) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   @Override
   public void razVariable() {
   }

   // L'indice linéaire parcourt les pixels colonne par colonne
   @Override
   public WDObjet getElementByIndice(long l) {
      int largeur = this.image.getLargeur();
      int hauteur = this.image.getHauteur();
      if (l >= hauteur * largeur) {
         return null;
      }
      // Example with width 3 and height 2: l = 4 gives x = 4 / 2 = 2 and y = 4 % 2 = 0, while any
      // l from 6 up has already returned null at the check above.
      return this.getPixel((int)(l / hauteur), (int)(l % hauteur));
   }

   @Override
   public void reset() {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   @Override
   public WDObjet getPropertyValue(String string, boolean bl) {
      // The parsed number goes straight to getElementByIndice, so it is 0-based, unlike get(n),
      // which subtracts one.
      return this.getElementByIndice(WDConversions.parseInt(string));
   }

   @Override
   public void replaceElement(WDObjet wDObjet, WDObjet remplacement, int n) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   @Override
   public int indexOfElement(WDObjet wDObjet, int n) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
      return 0;
   }

   @Override
   public void moveElement(int source, int destination) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   @Override
   public boolean isEmpty() {
      return true;
   }

   @Override
   public int getTypeElement() {
      return 111;
   }

   @Override
   public IWDParcours createParcours(WDObjet wDObjet, WDObjet debut, WDObjet fin, WDObjet pas, boolean bl, boolean inverse) {
      return new PixelParcours(this, this, wDObjet, debut, fin, bl, inverse);
   }

   @Override
   public void clearAll() {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   @Override
   public void removeAll() {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
   }

   @Override
   public int insertElements(int n, WDObjet[] elements) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
      return 0;
   }

   @Override
   public int insertFromIterator(Marker2 marker, int n, int nombre, WDObjet[] elements) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
      return 0;
   }

   public Pixel getPixel(int x, int y) {
      // Dimensions are clamped to 0, so a negative size makes every coordinate out of range.
      int largeur = Math.max(0, this.image.getLargeur());
      int hauteur = Math.max(0, this.image.getHauteur());
      if (x < 0 || x >= largeur) {
         // Messages show the 1-based coordinate against the limit, so x = 5 on a 5-wide image
         // reports 6 and 5. If signalerErreur returns, a Pixel is still built for the coordinates
         // given.
         WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[2], String.valueOf(x + 1), String.valueOf(largeur)));
      }
      if (y < 0 || y >= hauteur) {
         WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[1], String.valueOf(y + 1), String.valueOf(hauteur)));
      }
      return new Pixel(this.image, x, y);
   }

   @Override
   public int addElements(WDObjet ... elements) {
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0], this.getNomType()));
      return 0;
   }
}

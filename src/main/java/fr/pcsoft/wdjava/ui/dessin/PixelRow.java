/*
 * Second step of two-level pixel indexing: the owning PixelCollection fills rowIndex from its own
 * get, and get(m) here returns the pixel at x = rowIndex, y = m - 1, with range checks done by the
 * collection's getPixel.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

class PixelRow extends WDAbstractObjet {
   private static final String TEXT = decode(toChars(""));
   final PixelCollection collection;
   /**
    * A 0-based x coordinate, rewritten by each PixelCollection.get call on this shared row.
    */
   int rowIndex = 0;

   @Override
   public void release() {
   }

   // Déchiffre une chaîne masquée par un XOR à clé cyclique
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int position = i % 5;
         chars[i] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 25 : 59 : 91 : 102 : 14));
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x19;
      }
      return chars;
   }

   PixelRow(PixelCollection pixelCollection) {
      super();
      this.collection = pixelCollection;
   }

   @Override
   public WDObjet get(int n) {
      return this.collection.getPixel(this.rowIndex, n - 1);
   }

   @Override
   public WDObjet getRefProxy() {
      // Signals an error instead of producing a reference, then returns null.
      WDErreurManager.signalerErreur(Messages.getMessage(TEXT));
      return null;
   }
}

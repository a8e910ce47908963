/*
 * A colour value tied to one pixel of a WDImage: the coordinate constructor reads that pixel's
 * colour, and each setCouleur both updates the stored colour and writes it back to the image at
 * (x, y). The image-only constructor leaves x and y at -1, which gives the blank element that
 * PixelCollection.createElement returns. When the source of setValeur is itself a Pixel, its
 * coordinates are copied before the inherited assignment runs.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.WDUIException;

/**
 * La classe <code>Pixel</code> permet de manipuler les pixels.
 */
class Pixel extends WDCouleurWL {
   private static final String TEXT = decode(toChars(""));
   final WDImage image;
   private int x = -1;
   private int y = -1;

   // Déchiffre une chaîne masquée par un XOR à clé cyclique
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int position = i % 5;
         int key = 102;
         if (position != 0) {
            if (position != 1) {
               if (position != 2) {
                  if (position == 3) {
                     key = 124;
                  }
               } else {
                  key = 7;
               }
            } else {
               key = 29;
            }
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x66;
      }
      return chars;
   }

   public Pixel(WDImage imageSurface, int x, int y) {
      super();
      this.image = imageSurface;
      try {
         // Coordinates are stored only after the read succeeds, so on WDUIException they stay at
         // -1 and the colour falls back to 0.
         this.couleur = imageSurface.getCouleurPixel(x, y);
         this.x = x;
         this.y = y;
      }
      catch (WDUIException wDUIException) {
         DebugAsserts.logError(TEXT, wDUIException);
         this.couleur = 0;
      }
   }

   // Répercute la nouvelle couleur sur le pixel de l'image
   @Override
   protected void setCouleur(int valeur) {
      super.setCouleur(valeur);
      this.image.setCouleurPixel(valeur, this.x, this.y);
   }

   @Override
   public void setValeur(WDObjet wDObjet) {
      // Coordinates are taken first so that any colour write made during the inherited setValeur
      // lands on the source pixel's position.
      Pixel pixel = wDObjet.checkType(Pixel.class);
      if (pixel != null) {
         this.x = pixel.x;
         this.y = pixel.y;
      }
      super.setValeur(wDObjet);
   }

   public Pixel(WDImage imageSurface) {
      super();
      this.image = imageSurface;
   }
}

/*
 * Holds the same kind of ordinal-to-case table for pixel properties, numbering PROP_LARGEUR 1
 * through PROP_ECHELLEDESSIN 9. The numbers differ from the bitmap table, where PROP_LARGEUR is 3,
 * so each table fits only the switch written against it. Unlisted properties read 0, and each try
 * confines a NoSuchFieldError to its own slot.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PixelPropertyIndex {
   static final int[] indexMap;

   static {
      // Java zero-fills the new array, which is what gives unlisted properties their 0.
      indexMap = new int[EWDPropriete.values().length];
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_LARGEUR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_HAUTEUR.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_VALIDE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_AVECALPHA.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_BITPARPIXEL.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         // PROP_PIXEL appears in this table but not in the bitmap one.
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_PIXEL.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_COULEURREMPLISSAGE.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_IMAGE.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
         PixelPropertyIndex.indexMap[EWDPropriete.PROP_ECHELLEDESSIN.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }
   }
}

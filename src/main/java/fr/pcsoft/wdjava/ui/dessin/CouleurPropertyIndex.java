/*
 * Lets a switch over colour properties use fixed case numbers: the slot at each listed
 * EWDPropriete ordinal holds 1 for PROP_COULEUR through 8 for PROP_LUMINOSITE, and all other slots
 * hold 0. Every assignment is guarded separately, so an enum constant that fails to resolve
 * (NoSuchFieldError) leaves only its own slot at 0.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class CouleurPropertyIndex {
   static final int[] indexMap;

   static {
      // Sized to the enum so no ordinal can fall outside the array.
      indexMap = new int[EWDPropriete.values().length];
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_COULEUR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_ROUGE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_VERT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_BLEU.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_OPACITE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_TEINTE.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_SATURATION.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         CouleurPropertyIndex.indexMap[EWDPropriete.PROP_LUMINOSITE.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
   }
}

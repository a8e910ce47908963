/*
 * Maps each property ordinal to a case number. Point is case 1 and every other property is 0.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PolygonePropertyIndex {
   static final int[] indexMap;

   static {
      indexMap = new int[EWDPropriete.values().length];
      try {
         PolygonePropertyIndex.indexMap[EWDPropriete.PROP_POINT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
   }
}

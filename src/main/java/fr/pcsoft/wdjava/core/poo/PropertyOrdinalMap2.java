/*
 * Maps EWDPropriete constants to case numbers 1 to 4, indexed by ordinal, and leaves every other
 * property at 0. Each assignment sits in its own try, so a constant that is missing at run time
 * raises a NoSuchFieldError that is ignored while the other entries are still filled.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap2 {
  static final int[] propertyOrdinals = new int[EWDPropriete.values().length];
  static {
    try {
      propertyOrdinals[EWDPropriete.PROP_VALEUR.ordinal()] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {}
    try {
      propertyOrdinals[EWDPropriete.PROP_TYPE.ordinal()] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {}
    try {
      propertyOrdinals[EWDPropriete.PROP_OCCURRENCE.ordinal()] = 3;
    } catch (NoSuchFieldError noSuchFieldError) {}
    try {
      propertyOrdinals[EWDPropriete.PROP_EXISTE.ordinal()] = 4;
    } catch (NoSuchFieldError noSuchFieldError) {}
  }
}

/*
 * Maps four EWDPropriete constants to case numbers 1 to 4 for switch statements; every other slot
 * stays 0. Each assignment sits in its own try, so a constant missing at run time
 * (NoSuchFieldError) only leaves its slot at 0.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinals {
  static final int ordinals[] = new int[EWDPropriete.values().length];
  static {
    try {
      ordinals[EWDPropriete.PROP_CHEMINFICHIER.ordinal()] = 1;
    }
    catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      ordinals[EWDPropriete.PROP_NUMEROPAGEAFFICHEE.ordinal()] = 2;
    }
    catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      ordinals[EWDPropriete.PROP_NOMBREPAGE.ordinal()] = 3;
    }
    catch (NoSuchFieldError noSuchFieldError) {
    }
    try {
      ordinals[EWDPropriete.PROP_ZOOM.ordinal()] = 4;
    }
    catch (NoSuchFieldError noSuchFieldError) {
    }
  }
}

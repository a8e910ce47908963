/*
 * Lookup table indexed by EWDPropriete ordinal that gives the six position and size properties the
 * codes 1 to 6 and leaves every other property at 0. It is filled once, when the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap
{
  static final int[] ordinalMap = new int[EWDPropriete.values().length];

  static {
    // Each assignment is guarded on its own, so a constant absent from the enum at run time leaves
    // only its slot at 0 and does not stop class initialisation.
    try {
      ordinalMap[EWDPropriete.PROP_X.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[EWDPropriete.PROP_COLONNE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[EWDPropriete.PROP_Y.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[EWDPropriete.PROP_LIGNE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[EWDPropriete.PROP_LARGEUR.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[EWDPropriete.PROP_HAUTEUR.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
}

}

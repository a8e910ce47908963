/*
 * Builds a table that turns an EWDPropriete constant into a small switch key: PROP_ANNEE gets 1,
 * and so on in order up to PROP_MILLISECONDE with 7. Every other property keeps Java's default of
 * 0.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DatePropertyOrdinals {
    /**
     * The table is sized to the enum's constant count, so the ordinal of any property is a valid
     * index and a lookup never goes out of bounds.
     */
    static final int[] ordinalMap = new int[EWDPropriete.values().length];
static {
  try {
    // Each assignment sits in its own try, so a constant missing from the enum at run time leaves
    // only its own slot at 0. The rest of the table still fills in, and class initialisation does
    // not fail.
    ordinalMap[EWDPropriete.PROP_ANNEE.ordinal()] = 1;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_MOIS.ordinal()] = 2;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_JOUR.ordinal()] = 3;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_HEURE.ordinal()] = 4;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_MINUTE.ordinal()] = 5;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_SECONDE.ordinal()] = 6;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_MILLISECONDE.ordinal()] = 7;
  } catch (NoSuchFieldError ignored) {}
}
}

/*
 * Builds two lookup tables when the class is first used. One is indexed by EWDPropriete ordinal
 * and one by DateUnit ordinal, and each maps a constant to a small switch key. The two numberings
 * agree up to seconds and then diverge: PROP_SECONDE and SECOND are both 4, but key 5 is
 * PROP_MILLISECONDE in the first table and CENTISECOND in the second. MILLISECOND takes 6.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DateUnitOrdinals {
    /**
     * PROP_JOUR through PROP_MILLISECONDE receive 1 to 5. Any other property reads 0.
     */
    static final int[] propertyOrdinalMap = new int[EWDPropriete.values().length];
static {
  try {
    // The try around each entry means a constant absent from the enum at run time is skipped
    // rather than breaking initialisation of the whole class.
    propertyOrdinalMap[EWDPropriete.PROP_JOUR.ordinal()] = 1;
  } catch (NoSuchFieldError ignored) {}
  try {
    propertyOrdinalMap[EWDPropriete.PROP_HEURE.ordinal()] = 2;
  } catch (NoSuchFieldError ignored) {}
  try {
    propertyOrdinalMap[EWDPropriete.PROP_MINUTE.ordinal()] = 3;
  } catch (NoSuchFieldError ignored) {}
  try {
    propertyOrdinalMap[EWDPropriete.PROP_SECONDE.ordinal()] = 4;
  } catch (NoSuchFieldError ignored) {}
  try {
    propertyOrdinalMap[EWDPropriete.PROP_MILLISECONDE.ordinal()] = 5;
  } catch (NoSuchFieldError ignored) {}
}
/**
 * This table is sized by DateUnit.values(), so every unit ordinal indexes safely. The static
 * blocks run in source order, so this table is filled after the property table.
 */
static final int[] unitOrdinalMap = new int[DateUnit.values().length];
static {
  try {
    unitOrdinalMap[DateUnit.DAY.ordinal()] = 1;
  } catch (NoSuchFieldError ignored) {}
  try {
    unitOrdinalMap[DateUnit.HOUR.ordinal()] = 2;
  } catch (NoSuchFieldError ignored) {}
  try {
    unitOrdinalMap[DateUnit.MINUTE.ordinal()] = 3;
  } catch (NoSuchFieldError ignored) {}
  try {
    unitOrdinalMap[DateUnit.SECOND.ordinal()] = 4;
  } catch (NoSuchFieldError ignored) {}
  try {
    unitOrdinalMap[DateUnit.CENTISECOND.ordinal()] = 5;
  } catch (NoSuchFieldError ignored) {}
  try {
    unitOrdinalMap[DateUnit.MILLISECOND.ordinal()] = 6;
  } catch (NoSuchFieldError ignored) {}
}
}

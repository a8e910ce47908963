/*
 * Maps EWDPropriete ordinals to the switch keys VariantMember uses: PROP_MEMBRE 1, PROP_OCCURRENCE
 * 2, PROP_CLASSE 3, PROP_EXISTE 4, PROP_TYPE 5 and PROP_NOM 6. All other properties stay 0, which
 * lands in the default branch of those switches.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class MembrePropertyOrdinals {
    static final int[] ordinalMap = new int[EWDPropriete.values().length];
static {
  try {
    // Each mapping is guarded separately, so a constant missing at run time leaves only its own
    // slot at 0.
    ordinalMap[EWDPropriete.PROP_MEMBRE.ordinal()] = 1;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_OCCURRENCE.ordinal()] = 2;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_CLASSE.ordinal()] = 3;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_EXISTE.ordinal()] = 4;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_TYPE.ordinal()] = 5;
  } catch (NoSuchFieldError ignored) {}
  try {
    ordinalMap[EWDPropriete.PROP_NOM.ordinal()] = 6;
  } catch (NoSuchFieldError ignored) {}
}
}

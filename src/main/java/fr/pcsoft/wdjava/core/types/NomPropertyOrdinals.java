/*
 * Gives PROP_NOM the key 1 in a table indexed by property ordinal. Every other property keeps 0.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class NomPropertyOrdinals {
    static final int[] ordinalMap = new int[EWDPropriete.values().length];
static {
  try {
    ordinalMap[EWDPropriete.PROP_NOM.ordinal()] = 1;
  } catch (NoSuchFieldError ignored) {}
}
}

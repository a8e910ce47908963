/*
 * Table indexed by EWDPropriete ordinal, holding 1 to 4 for the four characteristic properties and
 * 0 for every other property. Each assignment catches NoSuchFieldError, so a constant missing from
 * the enum at run time leaves its slot at 0 instead of failing class initialization.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Utilitaire interne de conversion des cl&eacute;s de
 * {@link EWDPropriete} en index de tableau (ordinal).
 */
class CharacteristicPropertyMap{
  static final int[] ordinals;
  static {
    // Sized to the enum, so every ordinal is a valid index.
    ordinals = new int[EWDPropriete.values().length];
    try {
      ordinals[EWDPropriete.PROP_UUID.ordinal()] = 1;
    } catch  (NoSuchFieldError eNoSuchFieldError) { }
    try {
      ordinals[EWDPropriete.PROP_PERMISSION.ordinal()] = 2;
    } catch  (NoSuchFieldError eNoSuchFieldError) { }
    try {
      ordinals[EWDPropriete.PROP_DESCRIPTEUR.ordinal()] = 3;
    } catch  (NoSuchFieldError eNoSuchFieldError) { }
    try {
      ordinals[EWDPropriete.PROP_PROPRIETE.ordinal()] = 4;
    } catch  (NoSuchFieldError eNoSuchFieldError) { }
  }
}

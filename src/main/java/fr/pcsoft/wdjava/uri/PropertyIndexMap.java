/*
 * Builds a table indexed by EWDPropriete ordinal that gives each URI property a case number from 1
 * to 10. Every other property keeps the value 0.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyIndexMap {

  /**
   * Sized to EWDPropriete.values(), so any ordinal is a valid index, and every slot not assigned
   * below stays at Java's default of 0.
   */
  static final int[] ordinals;
  static {
    final EWDPropriete[] propProperties=EWDPropriete.values();
    ordinals=new int[propProperties.length];
    // Each assignment has its own try block. If a constant cannot be resolved at runtime
    // (NoSuchFieldError), only its slot stays 0 and the remaining slots are still filled.
    try {ordinals[EWDPropriete.PROP_VALEUR.ordinal()]=1;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_SCHEMA.ordinal()]=2;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_CHEMIN.ordinal()]=3;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_REQUETE.ordinal()]=4;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_FRAGMENT.ordinal()]=5;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_AUTORITE.ordinal()]=6;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_HOTE.ordinal()]=7;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_UTILISATEUR.ordinal()]=8;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_MOTDEPASSEUTILISATEUR.ordinal()]=9;} catch (NoSuchFieldError ignore) { }
    try {ordinals[EWDPropriete.PROP_PORT.ordinal()]=10;} catch (NoSuchFieldError ignore) { }
  }
}

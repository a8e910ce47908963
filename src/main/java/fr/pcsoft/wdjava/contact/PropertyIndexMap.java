/*
 * Maps contact properties to small codes from 1 to 14, indexed by the ordinal of each EWDPropriete
 * constant. Each assignment sits in its own try block. If a constant is missing when the class
 * runs, a NoSuchFieldError is thrown and only that entry is skipped, so the rest of the table is
 * still filled.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Correspondance entre les propriétés d'un contact et leur index.
 * 
 */
class PropertyIndexMap {

  /**
   * The array is sized to the number of enum constants, so any ordinal is in range. Properties
   * that are not mapped keep 0; for example, PROP_NOM's ordinal gives 2.
   */
  static final int[] propertyIndexes = new int[EWDPropriete.values().length];

  static {
    try {
      propertyIndexes[EWDPropriete.PROP_FAVORI.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_NOM.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_PRENOM.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_NOMAFFICHE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_TELEPHONE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_EMAIL.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_SIP.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_SITEWEB.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_MESSAGERIEINSTANTANEE.ordinal()] = 9;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_EVENEMENT.ordinal()] = 10;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_NOTE.ordinal()] = 11;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_SOURCE.ordinal()] = 12;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyIndexes[EWDPropriete.PROP_ADRESSE.ordinal()] = 13;
    } catch (NoSuchFieldError e) {
    }
    try {
      // PROP_ID takes the highest code, 14.
      propertyIndexes[EWDPropriete.PROP_ID.ordinal()] = 14;
    } catch (NoSuchFieldError e) {
    }
  }
}

/*
 * Maps EWDPropriete constants to small codes. ordinalMap is indexed by ordinal(), seven properties
 * get the codes 1 through 7 when the class loads, and every other slot keeps the default value 0.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyIndexMap {

    /**
     * Sized from values() when the class loads, so it has one slot for each constant of the enum
     * present at run time.
     */
    static final int[] ordinalMap = new int[EWDPropriete.values().length];

    static {
        try {
            // Each assignment has its own catch, so an enum that lacks one of these constants at
            // run time leaves only that code unset and the rest are still filled.
            ordinalMap[EWDPropriete.PROP_FORMATEENENTREE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[EWDPropriete.PROP_FORMATEENSORTIE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[EWDPropriete.PROP_FORMATEENSAISIE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[EWDPropriete.PROP_VALIDEENSAISIE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[EWDPropriete.PROP_VALIDEENSORTIE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[EWDPropriete.PROP_VERIFIESISAISIEVALIDE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[EWDPropriete.PROP_FORMATEENAFFECTATION.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

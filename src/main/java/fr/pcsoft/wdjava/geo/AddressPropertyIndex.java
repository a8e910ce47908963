/*
 * Builds a table indexed by EWDPropriete ordinal that gives each listed address property a local
 * number from 1 (PROP_RUE) to 8 (PROP_TYPE). Every other property keeps 0.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Classe répertoriant les index de propriété d'adresse.
 */
class AddressPropertyIndex {
    static final int[] ordinals = new int[EWDPropriete.values().length];

    static {
        // Each store has its own try, so a constant missing from the enum at run time leaves only
        // its own entry at 0. The rest of the table still loads.
        try {
            ordinals[EWDPropriete.PROP_RUE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_VILLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_CODEPOSTAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_REGION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_PAYS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_POSITION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_ETIQUETTE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_TYPE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}

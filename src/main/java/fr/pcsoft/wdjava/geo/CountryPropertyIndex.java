/*
 * Builds a table indexed by EWDPropriete ordinal that numbers the country properties from 1
 * (PROP_CODEISO2) to 8 (PROP_PREFIXENUMERODETELEPHONE). Unlisted properties read 0.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Classe regroupant les index de propriétés de pays.
 */
class CountryPropertyIndex {
    static final int[] ordinals = new int[EWDPropriete.values().length];

    static {
        try {
            ordinals[EWDPropriete.PROP_CODEISO2.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_CODEISO3.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_CODEISONUM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_CONTINENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_DRAPEAU.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_NATION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // PROP_NOM is 7 here but 2 in CodeNamePropertyIndex. Each table numbers its properties
        // independently, so a value only has meaning with the table that produced it.
        try {
            ordinals[EWDPropriete.PROP_NOM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_PREFIXENUMERODETELEPHONE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}

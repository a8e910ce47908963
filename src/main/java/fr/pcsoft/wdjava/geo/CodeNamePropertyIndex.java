package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Classe regroupant les index de propriétés code et nom.
 */
class CodeNamePropertyIndex {
    static final int[] ordinals = new int[EWDPropriete.values().length];

    static {
        try {
            ordinals[EWDPropriete.PROP_CODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_NOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

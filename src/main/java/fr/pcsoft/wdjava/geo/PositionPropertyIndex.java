/*
 * Builds a table indexed by EWDPropriete ordinal that numbers the position properties from 1
 * (PROP_LATITUDE) to 12 (PROP_ALTITUDE). A lookup for any other property yields 0.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Classe répertoriant les index de propriété de position.
 */
class PositionPropertyIndex {
    /**
     * Sized to the whole enum so every ordinal is a valid index. The reference is final, but the
     * entries stay writable.
     */
    static final int[] ordinals = new int[EWDPropriete.values().length];

    static {
        // Each constant is guarded separately, so a NoSuchFieldError for one leaves only that
        // entry at 0 instead of failing class initialisation.
        try {
            ordinals[EWDPropriete.PROP_LATITUDE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_LONGITUDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_DIRECTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_PRECISION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_VITESSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_DATEMESURE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_ALTITUDEVALIDE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_DIRECTIONVALIDE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_PRECISIONVALIDE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_VITESSEVALIDE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_POSITIONVALIDE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EWDPropriete.PROP_ALTITUDE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}

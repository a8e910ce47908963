/*
 * Maps each supported map property to a small index, addressed by the enum constant's ordinal.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.EWDPropriete;

/*default*/ class PropertyIndexMap {

    /**
     * The array has one slot per enum value. Properties not listed keep 0, which means no
     * map-specific handling. For example, the slot for PROP_BOUSSOLE's ordinal holds 2.
     */
    static final int[] indexMap = new int[EWDPropriete.values().length];
    
    static {
        // If a constant is absent from the enum at runtime, NoSuchFieldError is swallowed and only
        // that one entry is left at 0.
        try {
            indexMap[EWDPropriete.PROP_INFOTRAFIC.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_BOUSSOLE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_FENETREINTERNEPOPUP.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_AVECSCROLL.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_AVECROTATION.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_AVECINCLINAISON.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_AVECZOOM.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_ANGLEROTATION.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {
        }
        try {
            indexMap[EWDPropriete.PROP_ANGLEINCLINAISON.ordinal()] = 9;
        } catch (NoSuchFieldError ex) { }
    }
}

/*
 * Maps EWDPropriete constants, by ordinal, to the numbers 1 to 11, and leaves every other constant
 * at 0. Each entry is set inside its own try, so a constant missing from the enum at run time
 * (NoSuchFieldError) leaves only that entry unset and the class still loads.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap
{
    /**
     * Indexed by ordinal(); e.g. ordinalMap[PROP_JETON.ordinal()] is 7, and an unlisted property
     * reads 0.
     */
    static final int[] ordinalMap;
    
    static {
        // Sized from values() when the class is loaded, so every constant has a slot.
        ordinalMap = new int[EWDPropriete.values().length];
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_JETONAUTORISEDOUBLON.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_JETONSUPPRIMABLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_JETONLISTESEPARATEUR.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_JETONSAISIEENCOURS.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_TEXTESAISIEOBLIGATOIRE.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_TEXTESAISIEINVALIDE.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_JETON.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_JETONACTIF.ordinal()] = 8;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_SAISIEINVALIDEBLOQUANTE.ordinal()] = 9;
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_VIDESIZERO.ordinal()] = 10;
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
        try {
            PropertyOrdinalMap.ordinalMap[EWDPropriete.PROP_SAISIEOBLIGATOIRE.ordinal()] = 11;
        }
        catch (NoSuchFieldError noSuchFieldError11) {}
    }
}

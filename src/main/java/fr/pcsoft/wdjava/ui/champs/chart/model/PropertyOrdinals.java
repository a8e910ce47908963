/*
 * Maps chart property enum constants to small case numbers 1 to 6 through their ordinals, so code
 * in this package can switch on them. Any property that is not listed reads as 0.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinals {
    /**
     * Sized to the enum's full constant count, with every slot left at 0 unless assigned below.
     */
    static final int[] ordinalMap = new int[EWDPropriete.values().length];

    static {
        // Each assignment has its own try, so a constant that is missing at run time skips only
        // its own slot and not the rest.
        try {
            ordinalMap[EWDPropriete.PROP_AXESECONDAIRE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[EWDPropriete.PROP_COULEURSERIE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[EWDPropriete.PROP_EPAISSEUR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[EWDPropriete.PROP_LEGENDE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[EWDPropriete.PROP_MAJAUTOMATIQUE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[EWDPropriete.PROP_SOURCEDESCRIPTION.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

    }
}

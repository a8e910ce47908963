/*
 * Builds a lookup from property ordinals to switch case numbers, mapping only the minimum font
 * size property to 1; a NoSuchFieldError leaves that entry at 0.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import fr.pcsoft.wdjava.core.EWDPropriete;

/* synthetic */ class PropertyOrdinalMap {
    static final /* synthetic */ int[] propertyOrdinals;

    static {
        propertyOrdinals = new int[EWDPropriete.values().length];
        try {
            propertyOrdinals[EWDPropriete.PROP_POLICETAILLEMIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}

/*
 * Fills the table once, at class load, giving PROP_OCCURRENCE, PROP_EXISTE and PROP_VIDE the case
 * numbers 1, 2 and 3.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ProprieteMapping {
    // Maps each EWDPropriete ordinal to the matching switch case (0 = not handled)
    static final int[] indexPropriete = new int[EWDPropriete.values().length];

    static {
        // Each entry has its own NoSuchFieldError guard. A constant that is missing at run time
        // leaves only its own slot at 0, and the other entries are still filled.
        try {
            indexPropriete[EWDPropriete.PROP_OCCURRENCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            indexPropriete[EWDPropriete.PROP_EXISTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            indexPropriete[EWDPropriete.PROP_VIDE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

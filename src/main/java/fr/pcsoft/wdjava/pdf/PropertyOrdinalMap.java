/*
 * Maps EWDPropriete ordinals to case numbers 1 to 4 for PROP_LARGEUR, PROP_HAUTEUR,
 * PROP_ORIENTATION and PROP_ELEMENTTEXTE, leaving 0 for every other property; each entry is
 * guarded so that a missing constant is skipped.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap {


	static final int[] ordinals = new int[EWDPropriete.values().length];

	static {
		try {
			ordinals[EWDPropriete.PROP_LARGEUR.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinals[EWDPropriete.PROP_HAUTEUR.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinals[EWDPropriete.PROP_ORIENTATION.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinals[EWDPropriete.PROP_ELEMENTTEXTE.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
	}


}

package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Map to access property when value X, Y, width or height is expected
 */
class DimensionPropertyMap {
	static final int[] ordinalMap = new int[EWDPropriete.values().length];

	static {

		try {
			ordinalMap[EWDPropriete.PROP_X.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_Y.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_LARGEUR.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_HAUTEUR.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}

}

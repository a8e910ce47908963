package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Map to access property when value DD, MM, YYYY is expected
 */
class DatePropertyMap {
	static final int[] ordinalMap = new int[EWDPropriete.values().length];

	static {

		try {
			ordinalMap[EWDPropriete.PROP_ANNEE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_MOIS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_JOUR.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}

}

package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Maps the OCR option properties to switch indices.
 */
class DictPropertyMap {

	static final int[] ordinals = new int[EWDPropriete.values().length];
	static {
		try {
			ordinals[EWDPropriete.PROP_LISTEMOT.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			// Property missing from this version of EWDPropriete.
		}
		try {
			ordinals[EWDPropriete.PROP_AVECCORRECTEURLINGUISTIQUE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			// Property missing from this version of EWDPropriete.
		}
		try {
			ordinals[EWDPropriete.PROP_NOMBREUNIQUEMENT.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			// Property missing from this version of EWDPropriete.
		}
	}
}

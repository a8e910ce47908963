package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Maps the OCR text block properties to switch indices.
 */
class OcrPropertyMap {

	static final int[] ordinals = new int[EWDPropriete.values().length];
	static {
		try {
			ordinals[EWDPropriete.PROP_POLYGONE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			// Property missing from this version of EWDPropriete.
		}
		try {
			ordinals[EWDPropriete.PROP_TEXTE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			// Property missing from this version of EWDPropriete.
		}
		try {
			ordinals[EWDPropriete.PROP_INDICECONFIANCE.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			// Property missing from this version of EWDPropriete.
		}
	}
}

/*
 * Maps each EWDPropriete ordinal to a combo-specific case number (1 to 3) read by WDCombo's
 * property switches; every other ordinal stays 0 and falls through to the superclass. A constant
 * missing from the enum at run time raises NoSuchFieldError, which is ignored so the remaining
 * entries still load.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyIndexMap {
	static final int[]	propertyIndices	= new int[EWDPropriete.values().length];
	static {
		try {
			propertyIndices[EWDPropriete.PROP_TEXTESAISIEOBLIGATOIRE.ordinal()] = 1;
		} catch (NoSuchFieldError ignore) {}
		try {
			propertyIndices[EWDPropriete.PROP_SAISIEINVALIDEBLOQUANTE.ordinal()] = 2;
		} catch (NoSuchFieldError ignore) {}
		try {
			propertyIndices[EWDPropriete.PROP_SAISIEOBLIGATOIRE.ordinal()] = 3;
		} catch (NoSuchFieldError ignore) {}
	}
}

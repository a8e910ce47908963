/*
 * Builds a static table that gives each of seven OAuth2 properties a distinct number from 1 to 7,
 * indexed by the property's enum ordinal; every other property keeps 0.
 */
package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.EWDPropriete;

/* synthetic */ class PropertyOrdinalMap {
	static final /* synthetic */ int[] ordinalMap;

	static {
		ordinalMap = new int[EWDPropriete.values().length];

		// Each entry is guarded on its own, so a constant absent at runtime is skipped via
		// NoSuchFieldError, leaving its slot at 0 while the rest still load.
		try {
			ordinalMap[EWDPropriete.PROP_CLIENTID.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_CLIENTSECRET.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_PARAMETRESSUPPLEMENTAIRES.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_SCOPE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_URLAUTH.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_URLTOKEN.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[EWDPropriete.PROP_URLREDIRECTION.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
	}
}

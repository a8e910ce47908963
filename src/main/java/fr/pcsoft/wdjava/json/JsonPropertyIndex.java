/*
 * Table from a property's EWDPropriete ordinal to a case number used by WDJSON's switches. The six
 * handled properties map to 1 through 6; every other property keeps the array default 0.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Rang des propriétés d'une variable JSON dans les aiguillages de {@link WDJSON} (0 : propriété standard).
 */
/* synthetic */ class JsonPropertyIndex {
	static final /* synthetic */ int[] propertyOrdinals;

	static {
		// Sized to every enum constant, so any property's ordinal is a valid index.
		propertyOrdinals = new int[EWDPropriete.values().length];
		propertyOrdinals[EWDPropriete.PROP_MEMBRE.ordinal()] = 1;
		propertyOrdinals[EWDPropriete.PROP_NOM.ordinal()] = 2;
		propertyOrdinals[EWDPropriete.PROP_FORMATJSON.ordinal()] = 3;
		propertyOrdinals[EWDPropriete.PROP_VALEUR.ordinal()] = 4;
		propertyOrdinals[EWDPropriete.PROP_VALEURAUTOMATIQUE.ordinal()] = 5;
		propertyOrdinals[EWDPropriete.PROP_OCCURRENCE.ordinal()] = 6;
	}
}

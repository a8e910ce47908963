/*
 * Maps each EWDPropriete ordinal to a small case number: the four response properties get 1 to 4,
 * and every other property keeps the default 0.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Rang des propriétés d'une réponse de web service dans les aiguillages de WDWSReponseJNI.
 */
/* synthetic */ class ResponsePropertyOrdinalMap
{
	static final /* synthetic */ int[] ordinalMap;

	static
	{
		ordinalMap = new int[EWDPropriete.values().length];
		ordinalMap[EWDPropriete.PROP_VALEUR.ordinal()] = 1;
		ordinalMap[EWDPropriete.PROP_SOURCEXML.ordinal()] = 2;
		ordinalMap[EWDPropriete.PROP_PARTIEREPONSE.ordinal()] = 3;
		ordinalMap[EWDPropriete.PROP_ENTETEHTTP.ordinal()] = 4;
	}
}

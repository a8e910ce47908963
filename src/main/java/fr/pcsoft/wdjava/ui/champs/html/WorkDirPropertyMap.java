/*
 * Lookup table indexed by EWDPropriete ordinal: it holds 1 for PROP_REPERTOIRE and 0 for every
 * other property, and is built once when the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Rang des propriétés propres aux champs HTML (1 : le répertoire de travail du document affiché, en lecture seule).
 */
/* synthetic */ class WorkDirPropertyMap
{
	static final /* synthetic */ int[] ordinalMap;

	static
	{
		ordinalMap = new int[EWDPropriete.values().length];
		ordinalMap[EWDPropriete.PROP_REPERTOIRE.ordinal()] = 1;
	}
}

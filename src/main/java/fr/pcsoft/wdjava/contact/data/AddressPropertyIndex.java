/*
 * Maps each EWDPropriete ordinal to a small code, setting code 1 for PROP_ADRESSE and leaving
 * every other property at 0.
 */
package fr.pcsoft.wdjava.contact.data;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Index des propriétés d'adresse
class AddressPropertyIndex {
	static final int[] propertyIndexes = new int[EWDPropriete.values().length];

	static {
		try {
			propertyIndexes[EWDPropriete.PROP_ADRESSE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}

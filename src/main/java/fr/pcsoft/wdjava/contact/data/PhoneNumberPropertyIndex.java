/*
 * Maps the Numero property's ordinal to 1 and every other property to 0; if that constant is
 * missing, all entries stay 0.
 */
package fr.pcsoft.wdjava.contact.data;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Index des propriétés de téléphone
class PhoneNumberPropertyIndex {
	static final int[] propertyIndexes = new int[EWDPropriete.values().length];

	static {
		try {
			propertyIndexes[EWDPropriete.PROP_NUMERO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}

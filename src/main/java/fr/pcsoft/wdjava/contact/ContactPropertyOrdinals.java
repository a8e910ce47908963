/*
 * Maps each EWDPropriete ordinal to a case number: 1 for PROP_TYPE, 2 for PROP_NOM, 0 for every
 * other entry.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Switch map from EWDPropriete ordinals to case indexes.
class ContactPropertyOrdinals
{
	static final 	int[] ordinals = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			ordinals[EWDPropriete.PROP_TYPE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {}
		try
		{
			ordinals[EWDPropriete.PROP_NOM.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {}

	}
}

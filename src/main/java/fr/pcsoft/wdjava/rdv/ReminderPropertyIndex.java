/*
 * Maps each EWDPropriete ordinal to a small reminder-property index: PROP_DELAI to 1, PROP_TYPE to
 * 2, and every other property to 0.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;

/*package*/class ReminderPropertyIndex
{
	static final int[] propertyIndexes = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			propertyIndexes[EWDPropriete.PROP_DELAI.ordinal()] = 1;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_TYPE.ordinal()] = 2;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
	}
}

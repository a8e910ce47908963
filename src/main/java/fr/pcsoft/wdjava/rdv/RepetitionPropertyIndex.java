/*
 * Maps nine repetition properties to indices 1 to 9, with 0 for every other EWDPropriete. Its
 * numbers are independent of the other tables: PROP_DATEFIN is 1 here but 8 in
 * RendezVousPropertyIndex, and PROP_TYPE is 8 here but 2 in ReminderPropertyIndex. Each entry has
 * its own try, so a constant absent at run time leaves only its own slot at 0.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;

class RepetitionPropertyIndex
{
	static final int[] propertyIndexes = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			propertyIndexes[EWDPropriete.PROP_DATEFIN.ordinal()] = 1;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_HEURE.ordinal()] = 2;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_JOURDELASEMAINE.ordinal()] = 3;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_JOURDUMOIS.ordinal()] = 4;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_MINUTE.ordinal()] = 5;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_MOIS.ordinal()] = 6;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_NBOCCURRENCE.ordinal()] = 7;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_TYPE.ordinal()] = 8;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_TYPEFIN.ordinal()] = 9;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
	}
}

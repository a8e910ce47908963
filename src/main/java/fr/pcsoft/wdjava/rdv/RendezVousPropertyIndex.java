/*
 * A lookup table from EWDPropriete ordinal to an index from 1 to 21 for the rendez-vous properties
 * listed here, with 0 for every other property. The static block fills it once, and its length
 * matches the number of enum constants at run time.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;

class RendezVousPropertyIndex
{
	static final int[] propertyIndexes = new int[EWDPropriete.values().length];
	static
	{
		// Each assignment has its own try. If a constant is missing from the EWDPropriete present
		// at run time, only that entry throws NoSuchFieldError; it is skipped and keeps 0, and the
		// remaining entries are still filled.
		try
		{
			propertyIndexes[EWDPropriete.PROP_CALENDRIER.ordinal()] = 1;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_RAPPEL.ordinal()] = 2;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_ID.ordinal()] = 3;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			// The indices must stay distinct, for example PROP_TITRE 4 and PROP_DATEFIN 8; two
			// properties given the same number could not be told apart through this table.
			propertyIndexes[EWDPropriete.PROP_TITRE.ordinal()] = 4;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_AUTEUR.ordinal()] = 5;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_CONTENU.ordinal()] = 6;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_DATEDEBUT.ordinal()] = 7;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_DATEFIN.ordinal()] = 8;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_LIEU.ordinal()] = 9;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_INVITE.ordinal()] = 10;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_FUSEAUHORAIRE.ordinal()] = 11;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_JOURNEEENTIERE.ordinal()] = 12;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_RESSOURCE.ordinal()] = 13;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_CATEGORIE.ordinal()] = 14;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_COULEURFOND.ordinal()] = 15;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_IMAGE.ordinal()] = 16;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_IMPORTANCE.ordinal()] = 17;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_NOTE.ordinal()] = 18;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_REPETITION.ordinal()] = 19;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_AVECREPETITION.ordinal()] = 20;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
		try
		{
			propertyIndexes[EWDPropriete.PROP_ORDRE.ordinal()] = 21;
		}
		catch (final NoSuchFieldError ignored)
		{
		}
	}
}

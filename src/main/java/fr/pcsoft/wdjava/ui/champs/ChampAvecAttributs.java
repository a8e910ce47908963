/*
 * Gives access to the repeated-zone attributes a field carries: by first one, by property, by
 * position, by iteration, or as a count.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;

import java.util.Iterator;

/**
 * Elément qui porte des attributs de zone répétée (un champ d'une zone répétée, la zone elle-même).
 */
public interface ChampAvecAttributs
{
	AttributeDescriptor getPremierAttribut();

	AttributeDescriptor getAttribut(EWDPropriete propriete);

	AttributeDescriptor getAttributAt(int indice);

	int getNbAttributs();

	Iterator<AttributeDescriptor> getIterateurAttributs();
}

/*
 * WDHeure built from a String by creerObjetDepuisChaine for type 25; isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDHeure;

final class InternalHeureChaine extends WDHeure
{
	InternalHeureChaine(String chaine_p)
	{
		super(chaine_p);
	}
	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}

/*
 * WDNumerique built from a String by creerObjetDepuisChaine for type 13; isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDNumerique;

final class InternalNumeriqueChaine extends WDNumerique
{
	InternalNumeriqueChaine(String str_p)
	{
		super(str_p);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}

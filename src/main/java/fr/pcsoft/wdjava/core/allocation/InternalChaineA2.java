/*
 * Built from a String by creerObjetDepuisChaine for types 17 and 19; isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineA;

final class InternalChaineA2 extends WDChaineA
{
	InternalChaineA2(String val)
	{
		super(val);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}

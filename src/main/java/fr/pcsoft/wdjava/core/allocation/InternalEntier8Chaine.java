/*
 * WDEntier8 built from a String by creerObjetDepuisChaine for types 5, 9 and 14; isVariableInterne
 * returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier8;

final class InternalEntier8Chaine extends WDEntier8
{
	InternalEntier8Chaine(String str_p)
	{
		super(str_p);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}

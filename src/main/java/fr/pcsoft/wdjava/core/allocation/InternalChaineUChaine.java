/*
 * WDChaineU built from a String by creerObjetDepuisChaine for types 16 and 81; isVariableInterne
 * returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineU;

final class InternalChaineUChaine extends WDChaineU
{
	InternalChaineUChaine(String val)
	{
		super(val);
	}
	
	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}

/*
 * WDChaineA initialised from a string, flagged internal because isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineA;

final class InternalChaineA extends WDChaineA
{
	InternalChaineA(String chaine)
	{
		super(chaine);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

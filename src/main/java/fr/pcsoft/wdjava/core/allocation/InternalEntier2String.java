/*
 * WDEntier2 initialised from a string, flagged internal because isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier2;

final class InternalEntier2String extends WDEntier2
{
	InternalEntier2String(String chaine)
	{
		super(chaine);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

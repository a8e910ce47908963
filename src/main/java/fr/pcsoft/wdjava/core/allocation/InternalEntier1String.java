/*
 * WDEntier1 initialised from a string, flagged internal because isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier1;

final class InternalEntier1String extends WDEntier1
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}

	InternalEntier1String(String chaine)
	{
		super(chaine);
	}
}

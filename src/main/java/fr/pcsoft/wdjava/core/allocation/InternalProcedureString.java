/*
 * WDProcedure initialised by its superclass from a string, flagged internal because
 * isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDProcedure;

final class InternalProcedureString extends WDProcedure
{
	InternalProcedureString(String chaine)
	{
		super(chaine);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

/*
 * WDBooleen initialised from a string, flagged internal because isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBooleen;

final class InternalBooleenString extends WDBooleen
{
	InternalBooleenString(String chaine)
	{
		super(chaine);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

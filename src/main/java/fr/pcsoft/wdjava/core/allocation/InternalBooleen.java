/*
 * WDBooleen built from an initial boolean, flagged internal because isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBooleen;

final class InternalBooleen extends WDBooleen
{
	InternalBooleen(boolean init)
	{
		super(init);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

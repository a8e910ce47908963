/*
 * Default-constructed WDProcedure whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDProcedure;

final class InternalProcedure extends WDProcedure
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

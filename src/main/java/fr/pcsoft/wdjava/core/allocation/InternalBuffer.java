/*
 * Default-constructed WDBuffer whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBuffer;

final class InternalBuffer extends WDBuffer
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

/*
 * Default-constructed WDPoint whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDPoint;

final class InternalPoint extends WDPoint
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

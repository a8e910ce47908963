/*
 * Default-constructed WDRectangle whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDRectangle;

final class InternalRectangle extends WDRectangle
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

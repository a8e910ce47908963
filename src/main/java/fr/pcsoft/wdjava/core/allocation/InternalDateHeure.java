/*
 * Default-constructed WDDateHeure whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDateHeure;

final class InternalDateHeure extends WDDateHeure
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

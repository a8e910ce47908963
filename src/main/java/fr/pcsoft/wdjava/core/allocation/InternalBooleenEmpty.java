/*
 * Default-constructed WDBooleen whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBooleen;

final class InternalBooleenEmpty extends WDBooleen
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

/*
 * Default-constructed WDUUID whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDUUID;

final class InternalUUID extends WDUUID
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

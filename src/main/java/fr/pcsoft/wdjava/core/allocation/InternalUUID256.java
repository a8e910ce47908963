/*
 * Default-constructed WDUUID256 whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDUUID256;

final class InternalUUID256 extends WDUUID256
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

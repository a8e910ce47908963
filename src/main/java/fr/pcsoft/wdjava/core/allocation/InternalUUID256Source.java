/*
 * WDUUID256 built by its superclass from a Uuid256Value, flagged internal because
 * isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.Uuid256Value;
import fr.pcsoft.wdjava.core.types.WDUUID256;

final class InternalUUID256Source extends WDUUID256
{
	InternalUUID256Source(Uuid256Value value)
	{
		super(value);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

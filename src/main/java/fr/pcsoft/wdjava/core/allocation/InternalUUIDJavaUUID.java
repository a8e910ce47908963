/*
 * WDUUID built from a java.util.UUID, flagged internal because isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDUUID;

import java.util.UUID;

final class InternalUUIDJavaUUID extends WDUUID
{
	InternalUUIDJavaUUID(UUID uuid)
	{
		super(uuid);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

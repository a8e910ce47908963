/*
 * WDBuffer built from a byte array, flagged internal because isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBuffer;

final class InternalBufferBytes extends WDBuffer
{
	InternalBufferBytes(byte[] buffer)
	{
		super(buffer);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

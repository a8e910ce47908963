/*
 * WDBuffer initialised from a string, flagged internal because isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBuffer;

final class InternalBufferString extends WDBuffer
{
	InternalBufferString(String chaine)
	{
		super(chaine);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

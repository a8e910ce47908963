/*
 * WDEntier8 holding a long, returned by creerEntier8; isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier8;

final class InternalEntier8Long extends WDEntier8
{
	InternalEntier8Long(long val)
	{
		super(val);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}

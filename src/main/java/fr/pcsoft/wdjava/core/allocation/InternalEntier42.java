/*
 * WDEntier4 holding an int, returned by creerEntier4; isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier4;

final class InternalEntier42 extends WDEntier4
{
	InternalEntier42(int val)
	{
		super(val);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}

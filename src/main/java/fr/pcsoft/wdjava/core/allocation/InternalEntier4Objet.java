/*
 * WDEntier4 initialised from another WDObjet, flagged internal because isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

final class InternalEntier4Objet extends WDEntier4
{
	InternalEntier4Objet(WDObjet init)
	{
		super(init);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

/*
 * WDEntier1 initialised from another WDObjet, flagged internal because isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier1;

final class InternalEntier1Objet extends WDEntier1
{
	InternalEntier1Objet(WDObjet init)
	{
		super(init);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

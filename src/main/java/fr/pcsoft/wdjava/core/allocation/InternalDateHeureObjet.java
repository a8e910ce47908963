/*
 * WDDateHeure initialised from another WDObjet, flagged internal because isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

final class InternalDateHeureObjet extends WDDateHeure
{
	InternalDateHeureObjet(WDObjet init)
	{
		super(init);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

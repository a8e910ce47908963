/*
 * WDBooleen initialised from another WDObjet, flagged internal because isVariableInterne returns
 * true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

final class InternalBooleenObjet extends WDBooleen
{
	InternalBooleenObjet(WDObjet objet)
	{
		super(objet);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

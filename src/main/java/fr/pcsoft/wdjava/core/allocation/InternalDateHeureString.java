/*
 * WDDateHeure parsed by its superclass from a string, flagged internal because isVariableInterne
 * returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDateHeure;

final class InternalDateHeureString extends WDDateHeure
{
	InternalDateHeureString(String chaine)
	{
		super(chaine);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

/*
 * Date built from a string that reports itself as an internal variable through isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDate;

final class InternalDateChaine extends WDDate
{
	InternalDateChaine(String chaine)
	{
		super(chaine);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

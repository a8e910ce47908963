/*
 * Default-constructed WDChaineA whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineA;

final class InternalChaineAEmpty extends WDChaineA
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

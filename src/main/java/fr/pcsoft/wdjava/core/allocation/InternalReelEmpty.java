/*
 * Default-constructed WDReel whose isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDReel;

final class InternalReelEmpty extends WDReel
{
	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}

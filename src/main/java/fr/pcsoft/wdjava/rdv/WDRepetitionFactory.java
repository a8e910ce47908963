/*
 * Each creer call returns a new, separate WDRepetition.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDRepetitionFactory implements ObjetSupplier<WDRepetition>
{
	@Override
	public WDRepetition creer()
	{
		return new WDRepetition();
	}
}

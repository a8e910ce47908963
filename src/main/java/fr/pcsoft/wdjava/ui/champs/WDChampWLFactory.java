/*
 * Supplier that creates a fresh WDChampWL on each call to creer.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDChampWLFactory implements ObjetSupplier<WDChampWL>
{
	@Override
	public WDChampWL creer()
	{
		return new WDChampWL();
	}
}

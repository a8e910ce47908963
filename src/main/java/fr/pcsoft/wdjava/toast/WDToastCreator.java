/*
 * Supplies new WDToast instances with default settings through creer(). WDToast.CREATOR holds one
 * shared instance.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDToastCreator implements ObjetSupplier<WDToast>
{
	WDToastCreator()
	{
	}
	
	@Override
	public WDToast creer()
	{
		return new WDToast();
	}
}

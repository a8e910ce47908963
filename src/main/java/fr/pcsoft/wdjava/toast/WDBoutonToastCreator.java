/*
 * Supplies new, empty WDBoutonToast instances through creer(). WDBoutonToast.CREATOR holds one
 * shared instance.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDBoutonToastCreator implements ObjetSupplier<WDBoutonToast>
{
	WDBoutonToastCreator()
	{
	}
	
	@Override
	public WDBoutonToast creer()
	{
		return new WDBoutonToast();
	}
}

package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocator that creates empty WDBoutonToast instances for the runtime, reporting type code 111
 * and a non-dynamic class.
 */
public class WDBoutonToastAllocator implements IWDAllocateur
{
	@Override
	public WDObjet creerInstance()
	{
		return new WDBoutonToast();
	}
	
	@Override
	public int getTypeWL()
	{
		// Same element type code that BoutonToastsCollection.getTypeElement reports.
		return 111;
	}
	
	@Override
	public Class getClasseWD()
	{
		return WDBoutonToast.class;
	}
	
	@Override
	public boolean isDynamique()
	{
		return false;
	}
}

/*
 * Creates blank WDContact instances for the allocation layer, reporting WDContact as the class,
 * non-dynamic allocation and type code 111.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

final class ContactAllocator 
	implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDContact();
	}

	@Override
	public Class getClasseWD()
	{
		return WDContact.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

}

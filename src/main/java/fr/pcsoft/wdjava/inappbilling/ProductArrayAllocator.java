/*
 * Supplies fresh WDIABProduct elements on each creerInstance call, describes them by class and the
 * type code 111, and reports isDynamique as false.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments des tableaux de produits (InAppListeInfoProduit).
 */
final class ProductArrayAllocator implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDIABProduct();
	}

	@Override
	public Class getClasseWD()
	{
		return WDIABProduct.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}

/*
 * Supplies new, default-valued WDIABProduct instances on request.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class ProductFactory implements ObjetSupplier<WDIABProduct> {

	@Override
	public WDIABProduct creer()
	{
		return new WDIABProduct();
	}

}

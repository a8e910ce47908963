/*
 * Pairs a product with a callback. dispose releases the callback at most once and drops both
 * references, after which both getters return null.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDCallback;

final class ProductHolder {

	private WDIABProduct	product;
	private WDCallback		callback;

	ProductHolder(WDIABProduct p_product,WDCallback p_callback)
	{
		super();
		product		=p_product;
		callback	=p_callback;
	}

	final void dispose() {
		if (callback!=null) {
			callback.release();
			callback=null;
		}
		product=null;
	}

	final WDIABProduct getProduct()
	{
		return product;
	}

	final WDCallback getCallback()
	{
		return callback;
	}
}

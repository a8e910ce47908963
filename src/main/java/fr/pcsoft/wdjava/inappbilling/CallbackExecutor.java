/*
 * Executes the stored callback with the stored parameters and releases it right after that one
 * execution.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

final class CallbackExecutor implements Runnable
{
	final WDCallback callback;
	final WDObjet[] callbackParams;

	CallbackExecutor(WDCallback p_callback,WDObjet[] p_params) {
		callback=p_callback;
		callbackParams=p_params;
	}

	@Override
	public void run()
	{
		callback.execute(callbackParams);
		callback.release();
	}
}

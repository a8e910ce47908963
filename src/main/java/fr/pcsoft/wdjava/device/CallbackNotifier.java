/*
 * Delivers a state code and a message to a WDCallback when run on the main handler, passing them
 * as WDEntier4 and WDChaine arguments in that order.
 */
package fr.pcsoft.wdjava.device;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

final class CallbackNotifier implements Runnable
{
	final WDCallback callback;

	final int state;

	final String message;

	CallbackNotifier(WDCallback callback, int state, String message)
	{
		super();
		this.callback = callback;
		this.state = state;
		this.message = message;
	}

	@Override
	public void run()
	{
		callback.execute(new WDObjet[] { new WDEntier4(state),
				new WDChaine(message) });
	}
}

/*
 * Consumes one purchase, identified by product id and token, through InAppBillingManager. On
 * BillingException it sets the first callback parameter to false and raises the error in the
 * current call context.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

final class ConsumeRunnable implements Runnable
{
	final String strProductId;
	final String strToken;
	final WDObjet[] callbackParams;

	ConsumeRunnable(String p_strProductId,String p_strToken,WDObjet[] p_params) {
		strProductId		=p_strProductId;
		strToken				=p_strToken;
		callbackParams	=p_params;
	}

	@Override
	public void run()
	{
		try {
			InAppBillingManager.consumePurchase(strProductId,strToken);
		} catch (BillingException e)
		{
			callbackParams[0].setValeur(false);
			WDErreurManager.raiseContextError(WDAppelContexte.getContexte(),e.getMessage(),e.getDetail());
		}
	}
}

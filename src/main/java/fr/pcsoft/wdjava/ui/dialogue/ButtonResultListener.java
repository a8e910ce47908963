/*
 * Records a dialog click as an integer in the caller's WDEntier4, 1 for the positive button and 0
 * for any other button, then dismisses the dialog and passes that same WDEntier4 object to the
 * callback when one is set.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class ButtonResultListener implements DialogInterface.OnClickListener
{
	final WDMsgBoxManagerImpl manager;
	final WDEntier4 resultat;
	final WDCallback callback;
	ButtonResultListener(WDMsgBoxManagerImpl manager, WDEntier4 resultat, WDCallback callback)
	{
		this.manager = manager;
		this.resultat = resultat;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which==DialogInterface.BUTTON_POSITIVE) {
			resultat.setValeur(1);
		}
		else{
			resultat.setValeur(0);
		}
		dialog.dismiss();
		// With no callback, the result can only be read through the WDEntier4 the caller holds.
		if(callback!=null)
			callback.execute(new WDObjet[]{resultat});
	}
}

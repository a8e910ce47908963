/*
 * Turns a click on a two-button dialog into a boolean: the positive button stores true in the
 * caller's WDBooleen and any other button stores false. It then dismisses the dialog and, when a
 * callback is set, passes it 1 or 0.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class BooleanResultListener implements DialogInterface.OnClickListener
{
	final WDMsgBoxManagerImpl manager;
	final WDBooleen resultat;
	final WDCallback callback;
	BooleanResultListener(WDMsgBoxManagerImpl manager, WDBooleen resultat, WDCallback callback)
	{
		this.manager = manager;
		this.resultat = resultat;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which==DialogInterface.BUTTON_POSITIVE) {
			resultat.setValeur(true);
		}
		else{
			resultat.setValeur(false);
		}
		dialog.dismiss();
		if(callback!=null)
			callback.execute(new WDObjet[]{new WDEntier4(resultat.getBoolean()?1:0)});
	}
}

/*
 * Positive-button listener for a message box: it closes the dialog, then runs the optional
 * callback with no arguments.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Bouton de validation d'une boîte de message (information, erreur) : ferme la boîte puis exécute la procédure de
 * rappel éventuelle.
 */
class LineClickListener implements DialogInterface.OnClickListener
{
	final WDMsgBoxManagerImpl manager;
	final WDCallback callback;

	LineClickListener(WDMsgBoxManagerImpl manager, WDCallback callback)
	{
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Dismissed first, so the callback runs once the box is closed.
		dialog.dismiss();
		if (callback != null) {
			callback.execute(new WDObjet[0]);
		}
	}
}

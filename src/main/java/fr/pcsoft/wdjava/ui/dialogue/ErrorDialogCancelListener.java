/*
 * Cancel listener that records a refused resolution by writing false into a shared holder the
 * caller reads afterwards.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.Holder;

/**
 * Annulation de la boîte proposée pour résoudre une erreur des services Google Play : la résolution est refusée.
 */
class ErrorDialogCancelListener implements DialogInterface.OnCancelListener
{
	final WDMsgBoxManagerImpl manager;
	final Holder<Boolean> resultat;

	ErrorDialogCancelListener(WDMsgBoxManagerImpl manager, Holder<Boolean> resultat)
	{
		this.manager = manager;
		this.resultat = resultat;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling, by back key or outside touch, counts as refusal.
		resultat.setValue(Boolean.FALSE);
	}
}

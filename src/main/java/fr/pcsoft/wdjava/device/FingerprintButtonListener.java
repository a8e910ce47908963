/*
 * Handles both dialog buttons the same way, whatever which is. The helper is first told result 1
 * with an empty message, and then authentication is cancelled.
 */
package fr.pcsoft.wdjava.device;

import android.content.DialogInterface;

/**
 * Boutons de la boîte de vérification de l'empreinte : l'un comme l'autre abandonne la vérification.
 */
final class FingerprintButtonListener implements DialogInterface.OnClickListener
{
	final FingerprintDialogHelper helper;

	FingerprintButtonListener(FingerprintDialogHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		helper.notifyResult(1, "");
		helper.cancelAuthentication();
	}
}

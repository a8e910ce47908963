/*
 * Click handler that forwards a tap on the cancel button to the authorization activity, which
 * cancels the pending authorization.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.view.View;

import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuthActivity;

/**
 * Bouton d'annulation de l'écran d'autorisation.
 */
final class CancelListener implements View.OnClickListener
{
	private final OAuthActivity activity;

	CancelListener(OAuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.cancelAuthorization();
	}
}

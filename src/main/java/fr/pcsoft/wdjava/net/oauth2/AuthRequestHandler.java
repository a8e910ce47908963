/*
 * Runs one OAuth 2 authorization as an asynchronous operation. doWork registers a receiver for the
 * activity-result broadcast, then starts OAuthActivity with the parameters and the code-only flag.
 * When the receiver hands back the outcome, onResult stores either the exception or the result and
 * finishes the operation, which releases whoever waits on it.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuth2Parameters;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager.OAuthActivity;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Demande d'autorisation OAuth 2 : ouvre l'écran d'autorisation et se termine sur son résultat (le jeton, le code
 * d'autorisation seul ou l'erreur), rendu par la diffusion du résultat de l'activité (ApplicationManager.broadcastEvent).
 */
final class AuthRequestHandler extends AsyncOperation<Object>
{
	/** Code de la demande (son résultat est diffusé sous ApplicationManager.ACTIVITY_RESULT_ACTION). */
	private static final int REQUEST_CODE = 0x1000;

	final boolean bGetOnlyAuthorizationCode;
	private final OAuth2Parameters parameters;

	AuthRequestHandler(boolean getOnlyAuthorizationCode, OAuth2Parameters parameters)
	{
		bGetOnlyAuthorizationCode = getOnlyAuthorizationCode;
		this.parameters = parameters;
	}

	@Override
	protected void doWork()
	{
		Activity activity = ActivityHelper.getCurrentActivity();
		// Registered before the activity starts, so its result broadcast cannot arrive before
		// anyone is listening.
		activity.registerReceiver(new AuthResultReceiver(this), new IntentFilter(ApplicationManager.ACTIVITY_RESULT_ACTION));
		Intent intent = new Intent(activity, OAuthActivity.class);
		intent.putExtra(OAuthActivity.texts[0], parameters);
		intent.putExtra(OAuthActivity.texts[6], bGetOnlyAuthorizationCode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Termine la demande sur le résultat de l'écran d'autorisation (une AuthException en cas d'échec).
	 */
	void onResult(Object result)
	{
		// Any Exception, AuthErrorException included, takes the failure path; any other object,
		// such as a token, is stored as the result.
		if (result instanceof Exception)
			storeException((Exception)result);
		else
			storeResult(result);
		finish();
	}
}

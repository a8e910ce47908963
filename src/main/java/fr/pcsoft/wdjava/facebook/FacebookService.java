/*
 * Single shared service that drives Facebook login through the SDK's LoginManager and one
 * CallbackManager kept for the process. login initialises the SDK from the session's app id and
 * secret on first use and hooks an activity-result handler onto the current window. It then
 * registers a FacebookLoginCallback, runs it, reads its result and stores the token in the
 * session. The callback and the handler are always removed afterwards. logout clears both the SDK
 * login and the session token.
 */
package fr.pcsoft.wdjava.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.List;

/**
 * Connexion à Facebook par le SDK Facebook : ouverture d'une session avec les droits demandés (lecture puis
 * publication), retour de l'activité de connexion, fermeture de la session.
 */
public final class FacebookService
{
	private static FacebookService instance = null;

	private final CallbackManager callbackManager = CallbackManager.Factory.create();

	private FacebookService()
	{
	}

	/**
	 * Synchronised lazy creation, so concurrent callers share one instance and one callback
	 * manager.
	 */
	public static synchronized FacebookService getInstance()
	{
		if (instance == null)
		{
			instance = new FacebookService();
		}
		return instance;
	}

	static CallbackManager getCallbackManager(FacebookService service)
	{
		return service.callbackManager;
	}

	static void requestReadPermissions(FacebookService service, Activity activity, List<String> permissions)
	{
		LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
	}

	static void requestPublishPermissions(FacebookService service, Activity activity, List<String> permissions)
	{
		LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
	}

	/**
	 * Ouvre la session : l'application Facebook (ou sa page de connexion) demande à l'utilisateur les droits de la
	 * session ; la session reçoit le jeton d'accès accordé.
	 *
	 * @return le jeton d'accès, null si la connexion n'a pas abouti
	 */
	public final AccessToken login(WDFBSession session) throws Exception
	{
		// The SDK is set up once per process; later sessions with another app id reuse that first
		// initialisation.
		if (!FacebookSdk.isInitialized())
		{
			FacebookSdk.setApplicationId(session.appId);
			FacebookSdk.setClientToken(session.appSecret);
			FacebookSdk.sdkInitialize(ApplicationManager.getInstance().getContext());
		}
		Activity activity = ActivityHelper.getCurrentActivity();
		WDFenetre fenetre = (WDFenetre) fr.pcsoft.wdjava.core.context.WDAppelContexte.getContexte().getCurrentWindow();
		FBActivityResultHandler handler = new FBActivityResultHandler(this);
		// The result handler is attached only when there is a current window, and the finally
		// block detaches it under the same condition.
		if (fenetre != null)
		{
			fenetre.ajouterEcouteurActivite(handler);
		}
		FacebookLoginCallback callback = new FacebookLoginCallback(activity, session.permissions);
		LoginManager.getInstance().registerCallback(callbackManager, callback);
		try
		{
			callback.execute2();
			LoginResult result = callback.getResult();
			// A null result leaves the session with a null token, which login also returns.
			AccessToken token = result != null ? result.getAccessToken() : null;
			session.setAccessToken(token);
			return token;
		}
		finally
		{
			LoginManager.getInstance().unregisterCallback(callbackManager);
			if (fenetre != null)
			{
				fenetre.supprimerEcouteurActivite(handler);
			}
		}
	}

	/**
	 * Ferme la session ouverte.
	 */
	public final void logout(WDFBSession session)
	{
		LoginManager.getInstance().logOut();
		session.setAccessToken(null);
	}
}

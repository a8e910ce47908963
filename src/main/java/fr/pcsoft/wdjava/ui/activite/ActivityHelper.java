/*
 * Tracks the foreground activity in a static weak reference and offers lookups and activity
 * launching built on it. Activities register with setCurrentActivity and unregister with
 * clearCurrentActivity. Every getter goes through getCurrentActivity, optionally filtering out
 * activities that are finishing or destroyed, and falls back to the application context where any
 * Context will do. The alias getters all return the same thing. getParameters rebuilds
 * window-opening parameters as strings from a bundle.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Activité courante de l'application (celle de la fenêtre affichée ou du lanceur) et lancement d'activités.
 */
public final class ActivityHelper
{
	/**
	 * The reference is weak so that an activity Android has discarded is not kept in memory; its
	 * target can disappear at any time, so get may return null.
	 */
	private static WeakReference<Activity> currentActivity = null;

	private ActivityHelper()
	{
	}

	/**
	 * Mémorise l'activité courante (appelé par le lanceur et par l'activité d'une fenêtre lorsqu'elle passe au premier plan).
	 */
	public static void setCurrentActivity(Activity activity)
	{
		currentActivity = activity != null ? new WeakReference<Activity>(activity) : null;
	}

	/**
	 * Oublie l'activité si c'est l'activité courante (appelé à sa destruction).
	 */
	public static void clearCurrentActivity(Activity activity)
	{
		// Only the registered activity clears the slot. If a new activity is set before the old
		// one is destroyed, the old one's late onDestroy leaves the new one in place.
		if (getCurrentActivity() == activity)
			currentActivity = null;
	}

	public static Activity getCurrentActivity()
	{
		// The field is read once into a local, so the null check and get act on the same reference
		// even if another call replaces the field in between.
		WeakReference<Activity> ref = currentActivity;
		return ref != null ? ref.get() : null;
	}

	/**
	 * @param bActiveSeulement true pour ne pas renvoyer une activité en cours de fermeture.
	 */
	public static Activity getCurrentActivity(boolean bActiveSeulement)
	{
		Activity activity = getCurrentActivity();
		// The filter applies only on request; the plain getter still returns a finishing activity.
		if (bActiveSeulement && activity != null && (activity.isFinishing() || activity.isDestroyed()))
			return null;
		return activity;
	}

	public static Activity getActivity()
	{
		return getCurrentActivity();
	}

	public static Activity getActivity(boolean bActiveSeulement)
	{
		return getCurrentActivity(bActiveSeulement);
	}

	public static Activity getTopActivity()
	{
		// Unlike getActivity, this excludes activities that are finishing or destroyed.
		return getCurrentActivity(true);
	}

	public static Activity getRunningActivity(boolean bActiveSeulement)
	{
		return getCurrentActivity(bActiveSeulement);
	}

	/**
	 * @return l'activité courante ou, à défaut, le contexte de l'application.
	 */
	public static Context getContext()
	{
		Activity activity = getCurrentActivity();
		return activity != null ? activity : ApplicationManager.getInstance().getContext();
	}

	public static Context getCurrentContext()
	{
		return getContext();
	}

	/**
	 * Lance une activité depuis le contexte donné ou, à défaut, depuis l'activité courante ; hors de toute
	 * activité, l'activité est lancée dans une nouvelle tâche.
	 */
	public static void startActivity(Intent intent, Context context)
	{
		// Fallbacks in order: the given context, then the current live activity, then the
		// application context.
		if (context == null)
			context = getCurrentActivity(true);
		if (context == null)
			context = ApplicationManager.getInstance().getContext();
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void start(Intent intent, Context context)
	{
		startActivity(intent, context);
	}

	/**
	 * Relit les paramètres d'ouverture de fenêtre placés dans les extras par ApplicationManager.
	 */
	public static WDObjet[] getParameters(Bundle extras)
	{
		// Missing extras give an empty array, never null.
		if (extras == null)
			return new WDObjet[0];
		// A missing count means no parameters. With a count of 2, the values are read from the
		// prefix key followed by 0, then by 1, and each is wrapped as a WDChaine.
		int count = extras.getInt(ApplicationManager.PARAM_COUNT_KEY, 0);
		WDObjet[] params = new WDObjet[count];
		for (int i = 0; i < count; ++i)
			params[i] = new WDChaine(extras.getString(ApplicationManager.PARAM_PREFIX_KEY + String.valueOf(i)));
		return params;
	}
}

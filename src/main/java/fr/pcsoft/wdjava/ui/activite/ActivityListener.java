/*
 * Callbacks that WDActivite forwards to each listener registered on its window: lifecycle steps,
 * new intents, saved state, configuration changes, activity results, option selections and the
 * back button.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Ecouteur des événements de l'activité d'une fenêtre (cycle de vie, retour d'activité, bouton retour...).
 * @see ActivityEventAdapter
 */
public interface ActivityListener
{
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	/**
	 * Sent from finish before the activity actually finishes, so it comes ahead of onDestroy.
	 */
	void onFinish(Activity activity);

	void onLowMemory(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onSaveInstanceState(Activity activity, Bundle outState);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * Every listener receives the selection; none can stop the others from getting it.
	 */
	void onSelectOption(Activity activity, MenuItem item);

	/**
	 * @return true si l'écouteur a traité l'appui sur le bouton retour.
	 */
	boolean onBackPressed();
}

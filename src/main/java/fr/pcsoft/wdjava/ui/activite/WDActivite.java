/*
 * Base activity for generated window activities. In onCreate it asks the subclass for its window
 * and applies the window's theme; after that, each Android callback goes first to the window where
 * needed and then to the window's activity listeners in list order. Menus come from the window's
 * action bar when there is one, otherwise from its main menu. Results of other activities and
 * permission requests are also forwarded to ApplicationManager for application-wide handling.
 * BlankActivity is a window-less activity kept as one static instance for showing dialogs when
 * nothing else is in front.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.theme.ThemeHelper;

/**
 * Activité qui affiche une fenêtre : la classe générée de la fenêtre en dérive et renvoie la fenêtre par
 * {@link #getFenetre()}. Elle transmet son cycle de vie à la fenêtre et à ses écouteurs d'activité.
 */
public abstract class WDActivite extends AppCompatActivity
{
	/**
	 * Captured once in onCreate; every later callback checks it for null, since onCreate may close
	 * the activity without a window.
	 */
	private WDFenetre fenetre = null;

	protected abstract WDFenetre getFenetre();

	/**
	 * @return la fenêtre, qui gère aussi les écouteurs de l'activité.
	 */
	public final WDFenetre getListenerManager()
	{
		return fenetre;
	}

	/**
	 * @return la vue de la fenêtre affichée par l'activité.
	 */
	public final View getContentView()
	{
		return fenetre != null ? fenetre.getCompConteneur() : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		fenetre = getFenetre();
		// An activity recreated by Android after its window was closed has nothing to show.
		if (fenetre == null || !fenetre.estOuverte()) {
			// la fenêtre n'est pas (ou plus) ouverte dans l'application : rien à afficher
			super.onCreate(savedInstanceState);
			// super.onCreate runs even on this path because Android raises SuperNotCalledException
			// otherwise; finish then closes the empty activity.
			finish();
			return;
		}
		// The theme must be set before super.onCreate, which builds the activity's window decor
		// from it.
		ThemeHelper.applyTheme(this, fenetre);
		super.onCreate(savedInstanceState);
		// The window attaches to the activity before any listener's onCreate runs.
		fenetre.onCreateActivity(this, savedInstanceState);
		for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
			ecouteur.onCreate(this, savedInstanceState);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onStart(this);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (fenetre != null) {
			// The window is told about the resume before its listeners are.
			fenetre.onResumeActivity(this);
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onResume(this);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onPause(this);
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onStop(this);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Listeners see onDestroy before the window detaches, and the current-activity slot is
		// cleared last, only if it still points to this activity.
		super.onDestroy();
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onDestroy(this);
			}
			fenetre.onDestroyActivity(this);
		}
		ActivityHelper.clearCurrentActivity(this);
	}

	@Override
	public void finish()
	{
		// Listeners are notified before super.finish actually starts closing the activity.
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onFinish(this);
			}
		}
		super.finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onNewIntent(this, intent);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onSaveInstanceState(this, outState);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onConfigurationChanged(this, newConfig);
			}
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onLowMemory(this);
			}
		}
	}

	/**
	 * Le menu de l'activité : celui de la barre d'action de la fenêtre, ou à défaut son menu principal.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The action bar takes precedence: when there is one, the main menu is filled through it,
		// and only without one is the main menu filled directly.
		if (fenetre != null) {
			if (fenetre.getActionBar() != null) {
				fenetre.getActionBar().onCreateOptionsMenu(menu);
			}
			else if (fenetre.getMenuPrincipal() != null) {
				fenetre.getMenuPrincipal().remplirMenu(menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onSelectOption(this, item);
			}
			// Mirrors onCreateOptionsMenu: the main menu is called directly only when the window
			// has no action bar.
			if (fenetre.getActionBar() == null && fenetre.getMenuPrincipal() != null) {
				fenetre.getMenuPrincipal().onSelectOption(item);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				// The first listener returning true consumes the press; later listeners and the
				// default back handling are skipped, so listener order matters.
				if (ecouteur.onBackPressed()) {
					return;
				}
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (fenetre != null) {
			for (ActivityListener ecouteur : fenetre.getEcouteursActivite()) {
				ecouteur.onActivityResult(this, requestCode, resultCode, data);
			}
		}
		// After the window's own listeners, the result is broadcast application-wide with this
		// activity as its source.
		ApplicationManager.getInstance().broadcastEvent(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded to ApplicationManager after the framework's own handling.
		ApplicationManager.sendPermissionResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * Activité sans fenêtre, lancée pour afficher un dialogue quand aucune activité n'est au premier plan.
	 */
	public static class BlankActivity extends Activity
	{
		/**
		 * Set in onCreate and cleared in onDestroy or finishInstance; at most one instance is
		 * tracked.
		 */
		private static BlankActivity instance = null;

		/**
		 * @return l'activité vide, lancée si besoin (null tant qu'Android ne l'a pas créée).
		 */
		public static Activity getInstance()
		{
			// A missing or finishing instance triggers a new launch, but the launch is
			// asynchronous. The first call returns null, or the finishing instance, and a later
			// call gets the new activity once its onCreate has run.
			if (instance == null || instance.isFinishing()) {
				Intent intent = new Intent(ApplicationManager.getInstance().getContext(), BlankActivity.class);
				ActivityHelper.startActivity(intent, null);
			}
			return instance;
		}

		public static void finishInstance()
		{
			if (instance != null) {
				instance.finish();
				// Cleared at once rather than waiting for onDestroy, so the next getInstance
				// launches a new activity.
				instance = null;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			instance = this;
		}

		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// Cleared only if this is still the tracked instance, so a newer activity created in
			// the meantime is not forgotten.
			if (instance == this) {
				instance = null;
			}
		}
	}
}

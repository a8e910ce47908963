/*
 * Runnable that starts the application, opens either the window named in the launch extras with
 * their parameters or the default window, then closes the launcher; if the start fails, it closes
 * the launcher and terminates the application.
 */
package fr.pcsoft.wdjava.core.application;

import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Démarrage de l'application différé par le lanceur quand il n'affiche pas d'écran de chargement : le même démarrage
 * que LaunchTask, exécuté sur le thread de l'interface.
 */
class WDDeferredStart implements Runnable
{
	private final WDAbstractLanceur lanceur;
	private final Bundle extras;

	WDDeferredStart(WDAbstractLanceur lanceur, Bundle extras)
	{
		this.lanceur = lanceur;
		this.extras = extras;
	}

	@Override
	public void run()
	{
		// If the launcher is already finishing, nothing is started or opened.
		if (lanceur.isFinishing()) {
			return;
		}
		ApplicationManager app = ApplicationManager.getInstance();
		if (app.start()) {
			String nomFenetre = extras != null ? extras.getString(ApplicationManager.PARAM_WINDOW_KEY) : null;
			// An absent or empty window name falls back to openWindow with a null name and no
			// parameters.
			if (!StringUtils.isEmpty(nomFenetre)) {
				app.openWindow(nomFenetre, ActivityHelper.getParameters(extras));
			}
			else {
				app.openWindow((String) null, new WDObjet[0]);
			}
			lanceur.finish();
			return;
		}
		lanceur.finish();
		app.terminate(false);
	}
}

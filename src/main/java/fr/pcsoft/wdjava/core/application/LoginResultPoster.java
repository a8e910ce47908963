/*
 * Runnable holding a LoginWindowTask; its run opens that task's login window in non-modal mode, so
 * the closing of that window, not this run, ends the login.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;

/**
 * Ouvre la fenêtre de connexion sur le thread de l'interface ; sa fermeture rend le résultat à LoginWindowTask
 * (WindowEventListener).
 */
class LoginResultPoster implements Runnable
{
	final LoginWindowTask task;

	LoginResultPoster(LoginWindowTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.loginWindow.ouvre(TypeOuverture.NON_MODALE);
	}
}
